package app.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.notice.AlarmStore;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;
import jp.lorvevel.ringtone.papatto.app.activity.AlarmNotifyActivity;
import jp.lorvevel.ringtone.papatto.app.service.AlarmNotifyIntentService;

/**
 * Provides utility functions for alarm scheduling.
 */
public abstract class AlarmScheduler {

    /**
     * Cancels the alarm registered for the specified id.
     *
     * @param context The context
     * @param alarmId The id of the alarm to cancel
     */
    public static void cancelAlarm(Context context, String alarmId) {
        // The PendingIntent must match the one built when scheduling (same component, type and
        // request code 0), otherwise cancel finds nothing.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = null;

        // From Q on the alarm goes to a foreground service; below it opens the activity directly.
        if (DeviceInfo.isAtLeastQ()) {
            Intent intent = new Intent(context, AlarmNotifyIntentService.class);
            intent.putExtra("custom_alarm_id", alarmId);
            // The type makes each alarm's intent distinct, because extras are ignored when
            // matching PendingIntents and all use request code 0.
            intent.setType("intent_type_add_const" + alarmId);

            pendingIntent =
                    PendingIntent
                            .getForegroundService(context,
                                    0,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            Intent alarmActivityIntent = new Intent(context, AlarmNotifyActivity.class);
            alarmActivityIntent.putExtra("parent_custom_alarm_id", alarmId);
            alarmActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            alarmActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarmActivityIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            alarmActivityIntent.setType("intent_type_add_const" + alarmId);


            pendingIntent =
                    PendingIntent
                            .getActivity(context,
                                    0,
                                    alarmActivityIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        alarmManager.cancel(pendingIntent);
        // Cancels the PendingIntent itself as well as the alarm entry.
        pendingIntent.cancel();
    }


    /**
     * Schedules an alarm clock at the next trigger time of the alarm matching the id, or
     * at the next trigger time of the snooze alarm of {@code alarmToSchedule} when it differs
     * from {@code alarmId}.
     *
     * @param context         The context
     * @param alarmId         The id of the alarm
     * @param alarmToSchedule The id of the alarm to schedule
     */
    public static void scheduleNextAlarm(
            Context context, String alarmId, int hour, int minute, String alarmToSchedule) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        CustomAlarm alarmState;

        // When the ids match the alarm itself is scheduled; otherwise the snooze alarm of
        // alarmToSchedule is used. The hour and minute parameters are not read.
        if(alarmToSchedule.equals(alarmId)) {
            alarmState = AlarmStore.getInstance(context).findAlarm(alarmId);
        } else {
            alarmState = AlarmStore.getInstance(context).findAlarm(alarmToSchedule).getSnoozeAlarm();
        }

        long triggerTimeUtc = alarmState.getNextTriggerTime();

        PendingIntent pendingIntent;

        if (DeviceInfo.isAtLeastQ()) {
            Intent intent = new Intent(context, AlarmNotifyIntentService.class);
            intent.putExtra("custom_alarm_id", alarmToSchedule);
            // Both branches of this condition yield alarmToSchedule; the type must equal the one
            // cancelAlarm builds for that id.
            intent.setType("intent_type_add_const" + (alarmToSchedule.equals(alarmId) ? alarmId : alarmToSchedule));

            pendingIntent =
                    PendingIntent
                            .getForegroundService(context,
                                    0,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {

            Intent alarmActivityIntent = new Intent(context, AlarmNotifyActivity.class);
            alarmActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            alarmActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alarmActivityIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            alarmActivityIntent.putExtra("parent_custom_alarm_id", alarmToSchedule);
            alarmActivityIntent.setType("intent_type_add_const" + (alarmToSchedule.equals(alarmId) ? alarmId : alarmToSchedule));

            pendingIntent =
                    PendingIntent
                            .getActivity(context,
                                    0,
                                    alarmActivityIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // setAlarmClock takes a wall-clock time in milliseconds; FLAG_UPDATE_CURRENT replaces an
        // earlier registration for the same id.
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(triggerTimeUtc, null), pendingIntent);
    }
}
