/*
 * Base for dialogs that show a ReviewDialog and act on how it was closed. After dismissal, an
 * opened form triggers onPrimaryAction; otherwise an opened review triggers onSecondaryAction. If
 * neither was opened, nothing runs.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ReviewDialog;

public abstract class ResultDialogBase extends DialogFragment{

	@Override
	public Dialog onCreateDialog(Bundle bundle){
		return createDialog(getActivity());
	}

	@Override
	public void show(FragmentManager manager,String tag){
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.addToBackStack(tag);
		show(transaction,tag);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The cast holds only because createDialog returns a ReviewDialog.
		ReviewDialog reviewDialog = (ReviewDialog)dialog;
		// The form is checked first, so if both flags are set only the primary action runs.
		if(reviewDialog.isFormOpened()) {
			onPrimaryAction();
		}
		else if(reviewDialog.isReviewOpened()) {
			onSecondaryAction();
		}
	}

	abstract ReviewDialog createDialog(FragmentActivity activity);

	abstract void onPrimaryAction();

	abstract void onSecondaryAction();

}
