/*
 * Full-screen network error dialog without a title, built from its own layout, with one close
 * button that dismisses it.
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

public class NetworkErrorDialog extends DialogFragment {

	public static NetworkErrorDialog newInstance() {
		NetworkErrorDialog dialog = new NetworkErrorDialog();
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		// requestFeature must run before setContentView, or the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		dialog.setContentView(R.layout.dialog_network_error);

		// The dialog is final so this click listener can capture it and dismiss it.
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
		// Only the superclass dismissal runs; nothing else happens on close.
		super.onDismiss(dialog);
	}
}
