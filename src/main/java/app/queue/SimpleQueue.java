/*
 * Minimal queue contract: offer reports acceptance as a boolean, and poll may throw any Throwable.
 */
package app.queue;

public interface SimpleQueue {
    void clear();

    boolean isEmpty();

    boolean offer(Object obj);

    Object poll() throws Throwable;
}
