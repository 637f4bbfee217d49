/*
 * Full-screen error dialog for a missing ringtone. It cannot be dismissed by touching outside, and
 * closing it in any way finishes the host activity.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import jp.lorvevel.ringtone.papatto.R;

public class RingtoneNotFoundDialog extends DialogFragment {

	public static RingtoneNotFoundDialog newInstance() {
		RingtoneNotFoundDialog dialog = new RingtoneNotFoundDialog();
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		dialog.setContentView(R.layout.dialog_ringtone_not_found_error);
		// Leaves the close button and back as the only ways to dismiss the dialog.
		dialog.setCanceledOnTouchOutside(false);

		dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Finishes the activity on every dismissal, whether from the close button or from back.
		getActivity().finish();
	}
}
