/*
 * Shows a processing dialog and runs its work off the main thread. createProcessingDialog builds
 * the ProcessingContentDialog and starts an AsyncTask: doInBackground calls process, and
 * onPostExecute calls onProcessed back on the main thread. The dialog is returned right away, so
 * it is visible while the work runs.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ProcessingContentDialog;
import app.utility.AppLog;

public class AlarmProcessingDialog extends DialogFragment {

    private ProcessingContentDialog createProcessingDialog() {
        FragmentActivity activity = getActivity();
        // Empty anonymous subclass. The instance is final because the task below captures it.
        final ProcessingContentDialog processingDialog = new ProcessingContentDialog(activity) {
        };
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                AppLog.log("[alarm dialog] processing");
                processingDialog.process();
                return null;
            }

            @Override
            protected void onPostExecute(Void arg) {
                AppLog.log("[alarm dialog] post executed");
                processingDialog.onProcessed();
            }
        }.execute();
        return processingDialog;
    }

    public static AlarmProcessingDialog newInstance(Bundle bundle) {
        AlarmProcessingDialog dialog = new AlarmProcessingDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return createProcessingDialog();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the dialog to the back stack under its tag before showing it.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack(tag);
        show(transaction, tag);
    }

}
