package app.dialog;

import androidx.fragment.app.FragmentActivity;

import app.notice.AlarmStore;
import app.ringtone.ActionDialog;
import app.ringtone.MusicType;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

/**
 * Asks before a reset: for custom_alarm the alarm is deleted (every alarm when none is given),
 * for the other types the sound stored for the type, contact or group is cleared. Subclasses get
 * onResetConfirmed once that is done.
 */
public abstract class ResetContentDialog extends BaseContentDialog {

    private FragmentActivity activity;
    private MusicType musicType;
    private String contactId;
    private String contactGroupId;
    private CustomAlarm alarm;

    public ResetContentDialog(FragmentActivity activity, MusicType musicType, String contactId, String contactGroupId, CustomAlarm alarm) {
        super(activity);
        this.activity = activity;
        this.musicType = musicType;
        this.contactId = contactId;
        this.contactGroupId = contactGroupId;
        this.alarm = alarm;
    }

    private boolean isAlarm() {
        // A null musicType gives false here, so it takes the music reset path.
        return MusicType.custom_alarm.equals(musicType);
    }

    @Override
    int getMessage() {
        if (!isAlarm()) {
            return R.string.reset_dialog_message_music;
        }
        // A null alarm means every alarm.
        return alarm != null ? R.string.reset_dialog_message_alarm : R.string.reset_dialog_message_all_alarms;
    }

    @Override
    int getPrimaryText() {
        return isAlarm() ? R.string.reset_dialog_btn_delete : R.string.reset_dialog_btn_reset;
    }

    @Override
    void onPrimary() {
        if (isAlarm()) {
            // The store gets the application context.
            AlarmStore store = AlarmStore.getInstance(activity.getApplicationContext());
            if (alarm != null) {
                store.deleteAlarm(alarm);
            } else {
                store.removeAll();
            }
        } else {
            new ActionDialog(activity).resetMusic(musicType, contactId, contactGroupId);
        }
        // Runs after the store changes and before BaseContentDialog dismisses. It is never called
        // when close is tapped.
        onResetConfirmed();
    }

    public abstract void onResetConfirmed();
}
