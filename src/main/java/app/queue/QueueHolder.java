package app.queue;

import io.reactivex.Flowable;

public interface QueueHolder {
    /**
     * Returns the queue this holder exposes.
     */
    Flowable getQueue();
}
