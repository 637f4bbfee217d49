/*
 * Dialog fragment that shows an OptionContentDialog through DialogBase, which adds it to the back
 * stack.
 */
package ringtone.dialog;

import androidx.fragment.app.FragmentActivity;

import app.dialog.BaseContentDialog;
import app.dialog.OptionContentDialog;

public class OptionDialog extends DialogBase {

	public static OptionDialog newInstance() {
		OptionDialog dialog = new OptionDialog();
		return dialog;
	}

	@Override
	BaseContentDialog createDialog(FragmentActivity activity) {
		// Uses getActivity instead of the activity parameter; when called from DialogBase, both
		// are the same host.
		return new OptionContentDialog(getActivity());
	}
}
