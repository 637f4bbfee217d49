package ringtone.dialog;

import androidx.fragment.app.FragmentActivity;

import app.dialog.ChoiceContentDialog;

/**
 * Picker dialog showing a ChoiceContentDialog for the given activity.
 */
public class ChoiceDialog extends PickerDialogBase {

	public static ChoiceDialog newInstance() {
		ChoiceDialog dialog = new ChoiceDialog();
		return dialog;
	}

	@Override
	ChoiceContentDialog createDialog(FragmentActivity activity) {
		return new ChoiceContentDialog(activity);
	}
}
