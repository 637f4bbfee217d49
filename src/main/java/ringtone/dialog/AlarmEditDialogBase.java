/*
 * Base for alarm edit dialogs shown as fragments. Subclasses build the actual Dialog in
 * createDialog, and onCreateDialog only delegates to it. The helpers read the music type, contact,
 * contact group and custom alarm id from the fragment arguments, so setArguments must be given
 * those keys before the dialog is created. An optional StateListener can be set to hear when the
 * user confirms or the dialog stops.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.EventListener;

import app.notice.AlarmStore;
import app.ringtone.MusicType;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

public abstract class AlarmEditDialogBase extends DialogFragment {

	public interface  StateListener extends EventListener {
		void onConfirmed();
		void onStopped();
	}

	protected StateListener listener = null;

	@Override
	public Dialog onCreateDialog(Bundle bundle){
		return createDialog();
	}

	@Override
	public void show(FragmentManager manager,String tag){
		// Adds the dialog to the back stack under its tag, so back presses and popBackStack remove
		// it like any other fragment.
		FragmentTransaction transaction=manager.beginTransaction();
		transaction.addToBackStack(tag);
		show(transaction,tag);
	}

	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	abstract Dialog createDialog();

	protected MusicType getMusicType(){
		return (MusicType)getArguments().getSerializable("musicType");
	}

	protected String getContactId(){
		return getArguments().getString("contact_id");
	}

	protected String getContactGroupId(){
		return getArguments().getString("contact_group_id");
	}

	protected CustomAlarm getCustomAlarm(){
		String customAlarmId=getCustomAlarmId();
		// Resolves the alarm through AlarmStore by the id argument. Needs an attached activity,
		// because getActivity is dereferenced.
		return AlarmStore.getInstance(getActivity().getApplicationContext()).findAlarm(customAlarmId);
	}

	protected String getCustomAlarmId(){
		return getArguments().getString("custom_alarm_id");
	}

}
