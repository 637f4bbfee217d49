package app.queue;

import y8.f_2;

public interface QueueHolder {
    /**
     * Returns the queue this holder exposes.
     */
    f_2 getQueue();
}
