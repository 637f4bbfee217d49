package app.queue;

import y8.o_2;

public interface DispatcherHolder {
    /**
     * Returns the dispatcher this holder exposes.
     */
    o_2 getDispatcher();
}
