package app.queue;

import io.reactivex.FlowableSubscriber;

/**
 * Single-method filter that reports whether the given object is accepted.
 */
public interface Filter2 extends FlowableSubscriber {
    boolean accept(Object obj);
}
