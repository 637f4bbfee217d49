/*
 * Base for sound setting dialogs. It reads music type, contact, custom alarm, uri string and
 * fragment_close from the arguments, and turns the uri into a MusicTrack. After a setting is
 * applied, navigateBackIfNeeded either pops back past the music list or, for LINE types that still
 * need notification access, shows a follow-up dialog from createSetDialog instead. show puts each
 * dialog on the back stack under its tag.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.notice.AlarmStore;
import app.ringtone.ActionDialog;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;
import app.utility.DeviceInfo;
import app.utility.NotificationListenerHelper;
import app.utility.RingtoneSetup;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

public abstract class RingtoneSettingDialogBase extends DialogFragment{

	@Override
	public Dialog onCreateDialog(Bundle bundle){
		return createDialog();
	}

	@Override
	public void show(FragmentManager manager,String tag){
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.addToBackStack(tag);
		show(transaction,tag);
	}

	abstract Dialog createDialog();

	abstract SimpleDialog createSetDialog(MusicType musicType);

	protected MusicType getMusicType(){
		return (MusicType)getArguments().getSerializable("musicType");
	}

	protected String getContactId(){
		return getArguments().getString("contact_id");
	}

	protected CustomAlarm getCustomAlarm(){
		String customAlarmId=getCustomAlarmId();
		return AlarmStore.getInstance(getActivity().getApplicationContext()).findAlarm(customAlarmId);
	}

	protected String getCustomAlarmId(){
		return getArguments().getString("custom_alarm_id");
	}

	protected boolean shouldCloseFragment(){
		// Defaults to true when the key is missing.
		return getArguments().getBoolean("fragment_close",true);
	}

	protected MusicTrack getRingtoneInfo(){
		// Returns null when there is no uri_string argument, before Uri.parse is reached.
		if(getUriString()==null){
			return null;
		}
		Uri uri=Uri.parse(getUriString());
		ActionDialog actionDialog=new ActionDialog(getActivity());
		// Looks up the track through an ActionDialog built on the host activity.
		return actionDialog.getTrack(uri);
	}

	protected String getUriString(){
		return getArguments().getString("uri_string");
	}

	protected void navigateBackIfNeeded() {
		// musicType must not be null, because equals is called on it.
		MusicType musicType = getMusicType();
		Context context = getActivity().getApplicationContext();
		// true when a follow-up dialog is shown instead of returning to the music list
		boolean isHandled = false;
		// Both LINE types take the same path.
		if(musicType.equals(MusicType.line_ringtone) || musicType.equals(MusicType.line_notification)) {
			isHandled = handleLineSetting(context);
		} else if(musicType.equals(MusicType.carrier_mail_ringtone)) {
			isHandled = checkCarrierMailSetting(context);
		}
		if(!isHandled){
			FragmentActivity activity = getActivity();
			FragmentManager fragmentManager = activity.getSupportFragmentManager();
			fragmentManager.popBackStackImmediate(getString(R.string.fragment_back_stack_music_list), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	private boolean handleLineSetting(Context context) {
		// Prepares the LINE notification setup before the check, whatever the outcome.
		RingtoneSetup.prepare(MusicType.line_notification,context);
		// No follow-up is needed on KitKat or below, or when the notification listener is already
		// enabled. Returning false makes the caller pop to the music list.
		if(new DeviceInfo().isKitKatOrBelow() || NotificationListenerHelper.isListenerEnabled(context)){
			return false;
		}
		// Otherwise the follow-up dialog is shown, and returning true makes the caller skip the
		// pop.
		showSetRingtoneDialog(MusicType.line_ringtone);
		return true;
	}

	private boolean checkCarrierMailSetting(Context context) {
		// Always false, so carrier mail ringtones always return to the music list.
		return false;
	}

	public void showSetRingtoneDialog(MusicType musicType) {
		SimpleDialog dialog = createSetDialog(musicType);
		FragmentActivity activity = getActivity();
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// Uses the dialog's own show, which for SimpleDialog adds it to the back stack under this
		// tag.
		dialog.show(fragmentManager, "set_ringtone_fragment_dialog");
	}

}
