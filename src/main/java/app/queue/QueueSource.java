package app.queue;

import y8.j_2;

public interface QueueSource {
    /**
     * Returns the queue this source exposes.
     */
    j_2 getQueue();
}
