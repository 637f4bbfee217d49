/*
 * Confirmation dialog for resetting a sound setting, built from the fragment arguments through the
 * base helpers. For a custom alarm, confirming only notifies the StateListener and leaves the rest
 * to it. For other music types, confirming posts a reset snackbar and pops the top back stack
 * entry. When the dialog stops, the listener's onStopped is called.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.bus.EventDispatcher;
import app.dialog.ResetContentDialog;
import app.event.SnackbarEvent;
import app.ringtone.MusicType;
import jp.lorvevel.ringtone.papatto.R;

public class AlarmResetDialog extends AlarmEditDialogBase {

	public static AlarmResetDialog newInstance(Bundle bundle) {
		AlarmResetDialog dialog = new AlarmResetDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle){
		return createDialog();
	}

	@Override
	public ResetContentDialog createDialog() {
		return new ResetContentDialog(getActivity(), getMusicType(), getContactId(), getContactGroupId(), getCustomAlarm()) {
			@Override
			public void onResetConfirmed() {
				// getMusicType must not be null here, because equals is called on it.
				if(AlarmResetDialog.this.getMusicType().equals(MusicType.custom_alarm)){
					StateListener stateListener = AlarmResetDialog.this.listener;
					if(stateListener != null) {
						stateListener.onConfirmed();
					}
					return;
				}

				EventDispatcher.getInstance().postSnackbar(new SnackbarEvent(getContext().getString(R.string.ringtone_setting_snackbar_reset)));
				FragmentActivity activity = AlarmResetDialog.this.getActivity();
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
				// Pops the top back stack entry synchronously, before this method returns.
				fragmentManager.popBackStackImmediate();
			}

			@Override
			protected void onStop() {
				super.onStop();
				// The listener is read at stop time, so a listener set after creation is still
				// notified.
				StateListener stateListener = AlarmResetDialog.this.listener;
				if(stateListener != null) {
					stateListener.onStopped();
				}
			}
		};
	}
}
