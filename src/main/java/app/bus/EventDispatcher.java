package app.bus;

import org.greenrobot.eventbus.EventBus;

import app.event.SnackbarEvent;

/**
 * The app's one event bus: greenrobot's default EventBus, which the screens register on.
 */
public class EventDispatcher {

    /**
     * Created when the class loads and never replaced.
     */
    private static final EventDispatcher instance = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return instance;
    }

    /**
     * Not sticky: only subscribers that are registered now receive it.
     */
    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Messages stay on the bus until a screen shows them (MainActivity.showSnackbar removes them),
     * so a screen that appears after the post still reads them with getStickyEvent.
     */
    public void postSnackbar(SnackbarEvent event) {
        EventBus.getDefault().postSticky(event);
    }
}
