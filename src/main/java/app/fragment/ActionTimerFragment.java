package app.fragment;

import android.os.Message;

import androidx.fragment.app.Fragment;

import app.utility.PausableHandler;

/**
 * A screen that moves on when told to (sendTimerMessage, from any thread), but only while it is
 * resumed: a message that arrives while the screen is paused waits for onResume, so the
 * fragment transactions of onTimeout never run after the state is saved.
 */
public abstract class ActionTimerFragment extends Fragment {

    private static final int MESSAGE_TIMEOUT = 1;

    public interface TimeoutCallback {
        void onTimeout();
    }

    private TimeoutCallback callback;

    private final PausableHandler handler = new PausableHandler() {
        @Override
        protected boolean shouldQueue(Message message) {
            // Only timeout messages wait while paused.
            return message.what == MESSAGE_TIMEOUT;
        }

        @Override
        protected void onMessage(Message message) {
            // The callback fires once per startTimer.
            TimeoutCallback current = callback;
            // Cleared before the call, so a startTimer made inside onTimeout is kept. A message
            // sent with no callback set does nothing.
            callback = null;
            if (current != null) {
                current.onTimeout();
            }
        }
    };

    {
        // Paused from the start, so a message sent before the first onResume waits.
        handler.pause();
    }

    protected void startTimer(TimeoutCallback callback) {
        this.callback = callback;
    }

    protected void sendTimerMessage() {
        handler.sendEmptyMessage(MESSAGE_TIMEOUT);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.resume();
    }

    @Override
    public void onPause() {
        // Paused before super, so no timeout runs once pausing has begun.
        handler.pause();
        super.onPause();
    }
}
