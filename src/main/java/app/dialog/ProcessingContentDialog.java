package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows a spinner while process() runs in the background; onProcessed closes it.
 */
public class ProcessingContentDialog extends Dialog {

    public ProcessingContentDialog(FragmentActivity activity) {
        super(activity);
        // Back and outside taps cannot close it, so only onProcessed ends it.
        setCancelable(false);
    }

    /**
     * The work to do, run off the main thread.
     */
    public void process() {
    }

    /**
     * Runs on the main thread once process() has finished.
     */
    public void onProcessed() {
        // A subclass that overrides this must call super, or the spinner stays.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A ProgressBar spins without end by default.
        setContentView(new ProgressBar(getContext()));
    }
}
