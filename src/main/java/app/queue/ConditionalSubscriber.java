package app.queue;

import io.reactivex.FlowableSubscriber;

/**
 * Subscriber whose tryOnNext reports whether the item was consumed or dropped.
 */
public interface ConditionalSubscriber extends FlowableSubscriber {
    /**
     * False means the item was dropped and used up no request.
     */
    boolean tryOnNext(Object t);
}
