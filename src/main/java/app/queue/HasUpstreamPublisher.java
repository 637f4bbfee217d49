package app.queue;

import io.reactivex.Flowable;

/**
 * Implemented by operators that wrap one Flowable upstream.
 */
public interface HasUpstreamPublisher {
    /**
     * Returns the upstream source.
     */
    Flowable source();
}
