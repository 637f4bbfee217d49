/*
 * Dialog fragment that shows a SimpleContentDialog. show adds it to the back stack under its tag,
 * so back navigation removes it.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.SimpleContentDialog;

public class SimpleDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Built from getContext, so the fragment must be attached when the dialog is created.
        return new SimpleContentDialog(getContext());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack(tag);
        show(transaction, tag);
    }
}
