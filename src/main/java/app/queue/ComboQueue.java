package app.queue;

import io.reactivex.disposables.Disposable;

/**
 * Indexed queue that also carries the contract of the interface it extends.
 */
public interface ComboQueue extends IndexedQueue, Disposable {
}
