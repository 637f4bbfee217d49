package app.queue;

/**
 * Adds fusion negotiation to the plain SimpleQueue contract.
 */
public interface QueueFuseable extends SimpleQueue {
    /**
     * Requests a fusion mode from the upstream and returns the mode established.
     */
    int requestFusion(int mode);
}
