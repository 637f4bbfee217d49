/*
 * Setting dialog that applies a track as a sound. When the user is done, it records what should
 * happen, and onDismiss carries that out after the dialog is gone. For ringtone and notification
 * types, it stores a RingtoneSetResult with the matching RingtoneManager type, which onDismiss
 * posts to the event bus. Other types set modified when fragment_close allows it, and onDismiss
 * then navigates back. Every type posts a snackbar, and the optional CompletionCallback runs first
 * on dismissal.
 */
package ringtone.dialog;

import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.os.Bundle;

import app.bus.EventDispatcher;
import app.dialog.SettingDialog;
import app.event.SnackbarEvent;
import app.result.RingtoneSetResult;
import app.ringtone.MusicType;
import jp.lorvevel.ringtone.papatto.R;

public class RingtoneSetDialog extends RingtoneSettingDialogBase {

	public interface CompletionCallback {
		void onComplete();
	}

	private CompletionCallback callback;

	private RingtoneSetResult pendingResult;

	private boolean modified = false;

	public static RingtoneSetDialog newInstance(Bundle bundle) {
		RingtoneSetDialog dialog = new RingtoneSetDialog();
		dialog.setArguments(bundle);
		dialog.callback = null;
		dialog.pendingResult = null;
		return dialog;
	}

	public static RingtoneSetDialog newInstance(Bundle bundle, CompletionCallback callback) {
		RingtoneSetDialog dialog = new RingtoneSetDialog();
		dialog.setArguments(bundle);
		dialog.callback = callback;
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// On dismissal the order is: callback, then navigation, then the result event.
		if(callback != null) {
			callback.onComplete();
		}
		if(modified){
			navigateBackIfNeeded();
		}
		if(pendingResult != null) {
			EventDispatcher.getInstance().post(pendingResult);
		}
	}

	@Override
	SettingDialog createDialog() {
		// Reset each time the dialog is rebuilt, so a flag left from an earlier build cannot
		// trigger navigation.
		modified = false;
		return new SettingDialog(getActivity(), getRingtoneInfo(), getMusicType(), getContactId(), getCustomAlarm()) {
			@Override
			public void onDone() {
				modified = false;
				if(RingtoneSetDialog.this.getMusicType().equals(MusicType.ringtone)) {
					// Example: the ringtone type gives a result with TYPE_RINGTONE, and the
					// notification branch below gives TYPE_NOTIFICATION.
					pendingResult = new RingtoneSetResult(RingtoneSetDialog.this.getRingtoneInfo(),RingtoneManager.TYPE_RINGTONE);
					EventDispatcher.getInstance().postSnackbar(new SnackbarEvent(getContext().getString(R.string.ringtone_setting_snackbar_set), false));
				} else if(RingtoneSetDialog.this.getMusicType().equals(MusicType.notification)) {
					pendingResult = new RingtoneSetResult(RingtoneSetDialog.this.getRingtoneInfo(),RingtoneManager.TYPE_NOTIFICATION);
					EventDispatcher.getInstance().postSnackbar(new SnackbarEvent(getContext().getString(R.string.ringtone_setting_snackbar_set), false));
				} else {
					// Clears any earlier result, so onDismiss posts nothing for these types.
					pendingResult = null;
					EventDispatcher.getInstance().postSnackbar(new SnackbarEvent(getContext().getString(R.string.ringtone_setting_snackbar_set), false));
					// shouldCloseFragment is true when fragment_close is absent, so navigation
					// happens unless the caller passes false.
					if(RingtoneSetDialog.this.shouldCloseFragment()){
						modified = true;
					}
				}
			}
		};
	}

	@Override
	MusicListReturnDialog createSetDialog(MusicType musicType) {
		// musicType is ignored; the follow-up is always a MusicListReturnDialog, which pops back
		// to the music list when closed.
		return MusicListReturnDialog.newInstance();
	}

}
