package app.event;

/**
 * The one event for a message the user is shown as a snackbar.
 */
public class SnackbarEvent {

    private final String message;
    private final boolean pending;

    public SnackbarEvent(String message) {
        this(message, true);
    }

    /**
     * @param pending false when the message belongs to the screen that is showing now
     */
    public SnackbarEvent(String message, boolean pending) {
        this.message = message;
        this.pending = pending;
    }

    public String getMessage() {
        return message;
    }
}
