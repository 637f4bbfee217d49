package app.queue;

/**
 * Can be passed wherever a SimpleQueue is expected.
 */
public interface SimplePlainQueue extends SimpleQueue {
    /**
     * Narrows poll() so callers need not handle the Throwable declared in SimpleQueue.
     */
    @Override
    Object poll();
}
