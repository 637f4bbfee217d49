/*
 * Fragment wrapper that opens a TimePickerDialog preset to an hour and minute, and passes the
 * PickedListener through to receive the picked values.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.dialog.TimePickerDialog;

public class NumberPickerDialog extends DialogFragment {

	public interface PickedListener {
		void onValuesPicked(int hour, int minute);
	}

	public static NumberPickerDialog newInstance(PickedListener listener, int hour, int minute) {
		NumberPickerDialog dialog = new NumberPickerDialog();
		// The listener and start values are held in fields, not in arguments, so they come only
		// from newInstance.
		dialog.listener = listener;
		dialog.hour = hour;
		dialog.minute = minute;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new TimePickerDialog(getActivity(), listener, hour, minute);
	}

	private PickedListener listener;

	private int hour;

	private int minute;

}
