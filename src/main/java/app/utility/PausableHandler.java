package app.utility;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * A handler that can be paused and resumed. While paused, incoming messages
 * accepted by {@link #shouldQueue(Message)} are queued and the others are
 * dropped. On resume, the queued messages are sent again and subsequent
 * messages are handled as usual.
 */
public abstract class PausableHandler extends Handler {
    final Vector pendingMessages = new Vector();
    private boolean paused;

    /**
     * Returns whether the message should be queued.
     *
     * @param message
     * @return
     */
    protected abstract boolean shouldQueue(Message message);

    protected abstract void onMessage(Message message);

    /**
     * Pauses this handler until {@link #resume()} is called.
     */
    public final void pause() {
        paused = true;
    }

    /**
     * Resumes this handler. All queued messages are sent again.
     */
    public final void resume() {
        // Resending goes through the message queue, so queued messages run after this call and in
        // their original order.
        paused = false;

        while (pendingMessages.size() > 0) {
            Message pendingMessage = (Message) pendingMessages.elementAt(0);
            pendingMessages.removeElementAt(0);
            sendMessage(pendingMessage);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        if (paused) {
            if (shouldQueue(msg)) {
                // Copies the message because the original is recycled after handleMessage returns.
                Message queuedMessage = new Message();
                queuedMessage.copyFrom(msg);
                pendingMessages.add(queuedMessage);
            }
        } else {
            onMessage(msg);
        }
    }
}
