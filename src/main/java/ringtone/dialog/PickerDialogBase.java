/*
 * Base for dialogs whose content is a PickerContentDialog. onCreateDialog passes the host activity
 * to createDialog, and show adds the dialog to the back stack under its tag.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.PickerContentDialog;

public abstract class PickerDialogBase extends DialogFragment{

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

	abstract PickerContentDialog createDialog(FragmentActivity activity);

}
