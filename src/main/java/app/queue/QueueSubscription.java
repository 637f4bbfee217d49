package app.queue;

import org.reactivestreams.Subscription;

/**
 * Fuseable queue that is also a Subscription.
 */
public interface QueueSubscription extends QueueFuseable, Subscription {
}
