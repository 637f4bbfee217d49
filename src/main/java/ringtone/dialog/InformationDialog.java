/*
 * Full-screen dialog without a title, built from the information layout with two buttons. Cancel
 * logs an analytics event and closes. Confirm logs a different event, resets the launch count in
 * InfoManager, posts the Information setting screen to the event bus and then closes.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import app.analytics.Analytics;
import app.bus.EventDispatcher;
import app.fragment.SettingScreen;
import app.notice.InfoManager;
import jp.lorvevel.ringtone.papatto.R;

public class InformationDialog extends DialogFragment {

	public static InformationDialog newInstance() {
		InformationDialog dialog = new InformationDialog();
		return dialog;
	}

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature must run before setContentView; the window throws if content has already
        // been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        dialog.setContentView(R.layout.dialog_information);

		dialog.findViewById(R.id.information_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Analytics.getInstance(getContext()).sendEvent(
								getString(R.string.analytics_category_information_dialog),
								getString(R.string.analytics_label_information_dialog_cancel));
						// Cancel leaves the launch count untouched.
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.information_go).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Analytics.getInstance(getContext()).sendEvent(
								getString(R.string.analytics_category_information_dialog),
								getString(R.string.analytics_label_information_dialog_confirm));
                        // The launch count is reset only on confirm, before the screen is posted.
                        InfoManager.getInstance().resetLaunchCount();
                        EventDispatcher.getInstance().post(SettingScreen.Information);
						// Closes last, after the analytics event and the bus post have been sent.
						dialog.dismiss();
					}
				});

		return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
