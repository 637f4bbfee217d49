package app.queue;

import io.reactivex.ObservableSource;

/**
 * Implemented by operators that wrap one ObservableSource upstream.
 */
public interface HasUpstreamObservableSource {
    /**
     * Returns the upstream source.
     */
    ObservableSource source();
}
