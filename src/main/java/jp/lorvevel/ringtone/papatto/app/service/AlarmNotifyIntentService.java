/*
 * Handles an alarm's firing intent. It looks up the CustomAlarm by the "custom_alarm_id" extra in
 * AlarmStore, then decides whether to ring, reschedule or deactivate it; on Android Q and later it
 * rings through a foreground notification. AlarmServiceHolder is the shared state: when a service
 * is already held, a second firing only reschedules or deactivates its alarm. showNotification
 * must run before notifyIfEnabled, since it fills the fields notifyIfEnabled reads. Below Q, the
 * alarm screen is launched directly without a notification.
 */
package jp.lorvevel.ringtone.papatto.app.service;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;
import app.notice.AlarmServiceHolder;
import app.notice.AlarmStore;
import app.ringtone.AlarmPlayer;
import app.utility.AppLog;
import app.utility.DeviceInfo;

import java.util.Calendar;

import base.AlarmNotifyServiceBase;

import notifier.AlarmNotifier;

import channel.ChannelBuilder;

public class AlarmNotifyIntentService extends AlarmNotifyServiceBase {
    /**
     * Filled by showNotification and read by notifyIfEnabled; both run only on Q and later.
     */
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;
    private Notification notification;
    private AlarmNotifier notifier;

    /**
     * Tapping the notification opens the alarm screen; dismissing it starts
     * AlarmNotifyDeleteIntentService with the alarm id.
     */
    private Notification createNotification(CustomAlarm alarm, String channelId){
        Intent notifyIntent = createAlarmScreenIntent(alarm);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                this,
                0,
                notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        Intent notifyDeleteIntent = new Intent(this,AlarmNotifyDeleteIntentService.class);
        notifyDeleteIntent.putExtra("custom_alarm_id",alarm.getUniqueId());
        // A per-alarm MIME type makes delete intents for different alarms unequal under
        // Intent.filterEquals, so with request code 0 they still get separate PendingIntents
        // instead of one updated in place.
        String deleteIntentType = "intent_type_add_const" + alarm.getUniqueId();
        notifyDeleteIntent.setType(deleteIntentType);
        PendingIntent deletePendingIntent = PendingIntent.getService(
               this,
               0,
               notifyDeleteIntent,
               PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Notification notification = new NotificationCompat.Builder(this,channelId)
                .setContentTitle(getResources().getString(R.string.alarm_notification_title))
                .setContentText(getResources().getString(R.string.alarm_notification_text))
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.icon_setalarm)
                .setContentIntent(notifyPendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_ALARM)
                .setDeleteIntent(deletePendingIntent)
                .setAutoCancel(true)
                .build();
        // Assigning rather than OR-ing replaces every flag the builder set, leaving FLAG_INSISTENT
        // alone.
        notification.flags = Notification.FLAG_INSISTENT;
        return notification;

    }

    private NotificationChannel createChannel(String channelId) {
        NotificationChannel channel = new ChannelBuilder(
                channelId,
                getResources().getString(R.string.alarm_notification_name),
                getResources().getString(R.string.alarm_notification_description)
        ).build();
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Channel sound and vibration are off because AlarmPlayer produces both from the alarm's
        // own URI, volume and vibration setting.
        channel.setSound(null, new AudioAttributes.Builder().build());
        channel.enableVibration(false);
        return channel;
    }

    /**
     * Registers the channel through AlarmNotifier before startForeground, since the notification
     * posts to that channel id.
     */
    private void showNotification(CustomAlarm alarm){
        String channelId = getResources().getString(R.string.alarm_notification_channel_id);
        notification = createNotification(alarm,channelId);
        notificationChannel = createChannel(channelId);
        notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifier = new AlarmNotifier(notificationManager);
        notifier.createChannel(notificationChannel);
        // 通知ID 1, フォアグラウンドサービス種別 1024
        ServiceCompat.startForeground(this,
                1,
                notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
    }

    private boolean isDeviceLocked(){
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Rings only when app notifications are enabled and the channel's importance isn't NONE;
     * otherwise nothing plays and AlarmServiceHolder gets no alarm. When the device is locked, the
     * alarm screen is opened as well.
     */
    private void notifyIfEnabled(CustomAlarm alarm){
        if (notificationManager.areNotificationsEnabled() &&
                notificationManager.getNotificationChannel(notificationChannel.getId()).getImportance() !=  NotificationManager.IMPORTANCE_NONE){
            notifier.show(getResources().getString(R.string.alarm_notification_tag), 1, notification);
            startMusic(alarm);
            if (isDeviceLocked()){
                launchAlarmScreen(alarm);
            }
            AlarmServiceHolder.Companion.getInstance().setAlarm(alarm);
        }
    }

    private void startMusic(CustomAlarm alarm){
        AppLog.log("[AlarmNotifyIntentService] start music");
        final AlarmPlayer alarmPlayer = new AlarmPlayer(getApplicationContext());
        alarmPlayer.setMusicUri(alarm.getMusicUriString());
        alarmPlayer.setVibration(alarm.isVibration());
        // Volume is stored as a percentage, so 50 becomes 0.5f.
        alarmPlayer.setVolume((float) (alarm.getVolume()) / 100);
        alarmPlayer.play();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String alarmId = intent.getStringExtra("custom_alarm_id");
        if (alarmId == null){
            return;
        }
        AlarmStore alarmStore = AlarmStore.getInstance(getApplicationContext());
        CustomAlarm alarm = alarmStore.findAlarm(alarmId);
        // Goes to the foreground before the null and active checks, so the service is in the
        // foreground even when the alarm is then ignored; a deleted alarm gets a blank one.
        if (DeviceInfo.isAtLeastQ()){
            showNotification(alarm != null ? alarm : new CustomAlarm());
        }
        if (alarm == null || !alarm.isActive()) {
            return;
        }
        // A regular firing that is due now drops any pending snooze of the same alarm.
        if (AlarmStore.getInstance(getApplicationContext()).isDueNow(alarm)) {
            if (alarm.getSnoozeAlarm() != null) {
                AlarmStore.getInstance(getApplicationContext()).cancelSnooze(alarm);
            }
        }
        // When a service is already held, this firing does not ring. If the held alarm is at a
        // different time, this alarm's snooze is cancelled; the alarm is then rescheduled if it
        // repeats, or switched off if it is one-shot.
        if (AlarmServiceHolder.Companion.getInstance().hasService()) {
            if (AlarmServiceHolder.Companion.getInstance().getAlarm() != null &&
                    !AlarmServiceHolder.Companion.getInstance().getAlarm().isTheSameTime(alarm)
            ) {
                if (alarm.getSnoozeAlarm() != null) {
                    AlarmStore.getInstance(getApplicationContext()).cancelSnooze(alarm);
                }
            }
            if (alarm.hasAlarmDay()) {
                AlarmStore.getInstance(getApplicationContext()).reschedule(alarm);
            } else {
                AlarmStore.getInstance(getApplicationContext()).setAlarmActive(alarm, false);
            }
        } else {
            // 今日がアラーム曜日でない場合は、再設定のみ行う
            if (!alarm.isAlarmDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) && alarm.hasAlarmDay()) {
                AlarmStore.getInstance(getApplicationContext()).reschedule(alarm);
                return;
            }
            // Q and later ring through the foreground notification; older releases open the alarm
            // screen directly.
            if (DeviceInfo.isAtLeastQ()){
                AlarmServiceHolder.Companion.getInstance().setService(this);
                notifyIfEnabled(alarm);
            } else {
                launchAlarmScreen(alarm);
            }
            // Runs after either branch, so it also clears the alarm notifyIfEnabled just stored.
            AlarmServiceHolder.Companion.getInstance().setAlarm(null);
        }
    }
}
