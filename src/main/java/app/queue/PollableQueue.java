package app.queue;

public interface PollableQueue extends Queue2 {
    /**
     * Narrows poll() so callers need not handle the Throwable declared in Queue2.
     */
    @Override
    Object poll();
}
