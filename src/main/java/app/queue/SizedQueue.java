package app.queue;

import org.reactivestreams.Subscription;

/**
 * Indexed queue that also carries the size-related contract it extends.
 */
public interface SizedQueue extends IndexedQueue, Subscription {
}
