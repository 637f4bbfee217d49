package app.queue;

import io.reactivex.Maybe;

public interface QueueSource {
    /**
     * Returns the queue this source exposes.
     */
    Maybe getQueue();
}
