/*
 * Base for dialogs whose content is a BaseContentDialog. onCreateDialog passes the host activity
 * to the subclass's createDialog, and show records the dialog on the back stack under its tag, so
 * back navigation dismisses it.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.BaseContentDialog;

public abstract class DialogBase extends DialogFragment{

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

	abstract BaseContentDialog createDialog(FragmentActivity activity);

}
