package app.event;

/**
 * The one event for a message the user is shown as a snackbar.
 */
public class SnackbarEvent {

    private final String message;

    public SnackbarEvent(String message) {
        this.message = message;
    }

    /**
     * @param pending false when the message belongs to the screen that is showing now; every
     *                message is shown alike
     */
    public SnackbarEvent(String message, boolean pending) {
        // pending is ignored, so both constructors give the same event.
        this(message);
    }

    public String getMessage() {
        return message;
    }
}
