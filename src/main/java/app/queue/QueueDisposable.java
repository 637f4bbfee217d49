package app.queue;

import io.reactivex.disposables.Disposable;

/**
 * Fuseable queue that is also a Disposable.
 */
public interface QueueDisposable extends QueueFuseable, Disposable {
}
