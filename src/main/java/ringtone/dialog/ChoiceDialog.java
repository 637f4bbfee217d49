/*
 * Picker that shows a ChoiceContentDialog. If it is dismissed with the form option chosen, it
 * replaces the main fragment with the report form screen on a new back stack entry.
 */
package ringtone.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ChoiceContentDialog;
import app.fragment.SettingScreen;
import jp.lorvevel.ringtone.papatto.R;

public class ChoiceDialog extends PickerDialogBase {

	public static ChoiceDialog newInstance() {
		ChoiceDialog dialog = new ChoiceDialog();
		return dialog;
	}

	@Override
	ChoiceContentDialog createDialog(FragmentActivity activity) {
		return new ChoiceContentDialog(activity);
	}

	/**
	 * Once the chooser is gone (and its back stack entry with it), the form choice opens the
	 * report form.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The cast holds because createDialog always supplies a ChoiceContentDialog, which the
		// picker base uses as the dialog.
		if (((ChoiceContentDialog) dialog).isFormChosen()) {
			Fragment nextFragment = SettingScreen.Form.createFragment();
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			// The entry is named after the form fragment's class, so it can later be popped by
			// that name.
			transaction.addToBackStack(nextFragment.getClass().toString());
			transaction.replace(R.id.main_fragment, nextFragment);
			transaction.commit();
		}
	}
}
