package app.queue;

import io.reactivex.Maybe;

/**
 * Implemented by operators that wrap one Maybe upstream.
 */
public interface HasUpstreamMaybeSource {
    /**
     * Returns the upstream source.
     */
    Maybe source();
}
