/*
 * Runs when the alarm notification is dismissed, because AlarmNotifyIntentService sets it as the
 * delete intent. It stops playback and clears AlarmServiceHolder, then settles the alarm named by
 * the "custom_alarm_id" extra.
 */
package jp.lorvevel.ringtone.papatto.app.service;

import android.app.IntentService;
import android.content.Intent;

import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;
import app.notice.AlarmServiceHolder;
import app.notice.AlarmStore;
import app.ringtone.AlarmPlayer;

public final class AlarmNotifyDeleteIntentService extends IntentService {

    public AlarmNotifyDeleteIntentService() {
        super("NotifyDeleteIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new AlarmPlayer(this).stop();
        AlarmServiceHolder.Companion.getInstance().clearAlarm();
        AlarmServiceHolder.Companion.getInstance().clearService();
        // Playback and the holder are cleared before this check, so even a null intent silences
        // the alarm.
        if (intent == null) {
            return;
        }

        String deleteAlarmId = intent.getStringExtra("custom_alarm_id");
        AlarmStore alarmStore = AlarmStore.getInstance(getApplicationContext());
        CustomAlarm alarm = alarmStore.findAlarm(deleteAlarmId);
        // An alarm with a pending snooze is left as it is. Otherwise a one-shot alarm is switched
        // off, and an active repeating one is scheduled for its next day.
        if (alarm != null && alarm.getSnoozeAlarm() == null) {
            if (!alarm.hasAlarmDay()) {
                alarmStore.setAlarmActive(alarm, false);
            } else if (alarm.isActive()) {
                alarmStore.reschedule(alarm);
            }
        }
    }

    static public final class Companion {
        private Companion() {
        }

    }

    public static final Companion companion = new Companion();

}
