package app.queue;

import gc.c_2;

/**
 * Indexed queue that also carries the size-related contract it extends.
 */
public interface SizedQueue extends IndexedQueue, c_2 {
}
