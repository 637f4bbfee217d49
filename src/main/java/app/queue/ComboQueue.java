package app.queue;

import b9.b_2;

/**
 * Indexed queue that also carries the contract of the interface it extends.
 */
public interface ComboQueue extends IndexedQueue, b_2 {
}
