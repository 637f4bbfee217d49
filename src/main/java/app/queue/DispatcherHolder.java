package app.queue;

import io.reactivex.ObservableSource;

public interface DispatcherHolder {
    /**
     * Returns the dispatcher this holder exposes.
     */
    ObservableSource getDispatcher();
}
