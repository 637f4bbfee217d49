/*
 * Shows a full-screen alarm over the lock screen and settles the alarm's next state when the
 * screen closes. onCreate finds the alarm by the intent's id, wakes the screen, plays the sound
 * before Android Q and starts an optional auto-stop timer. The stop button and the timer clear
 * dismissedByUser before finishing, while the snooze button, volume keys, back and leaving the app
 * set it. onDestroy reads that flag to snooze or to cancel the snooze, stops the timer and the
 * player, then deactivates or reschedules the alarm and posts an AlarmEvent.
 */
package jp.lorvevel.ringtone.papatto.app.activity;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import app.notice.AlarmNotifyHolder;
import app.notice.AlarmServiceHolder;
import app.notice.AlarmStore;

import app.ringtone.AlarmPlayer;

import app.utility.AppLog;
import app.utility.DeviceInfo;

import app.analytics.Analytics;

import org.greenrobot.eventbus.EventBus;

import app.event.AlarmEvent;

import java.util.Timer;
import java.util.TimerTask;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

public class AlarmNotifyActivity extends FragmentActivity {

    private AlarmPlayer alarmPlayer;
    private CustomAlarm alarm;
    private TimerTask stopTask;
    private Timer timer;
    /**
     * When true at onDestroy, an alarm with snooze enabled is snoozed; when false, any pending
     * snooze is cancelled.
     */
    private boolean dismissedByUser;

    private void wakeUpScreen() {
        // These flags turn the screen on, keep it on and show the window above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "disableLock");
        // The wake lock lives only 10 ms and is released at once; it is taken so that
        // ACQUIRE_CAUSES_WAKEUP switches the display on.
        wakeLock.acquire(10);
        wakeLock.release();
    }

    private void setupButtons() {

        Button alarmStopButton = findViewById(R.id.btn_alarm_stop);
        alarmStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance(getApplicationContext()).sendEvent(getString(R.string.analytics_category_alarm_triggered),
                        getResources().getString(R.string.analytics_label_alarm_popup_stop));
                dismissedByUser = false;
                finish();
            }
        });

        // The snooze button is shown and wired only for alarms with snooze enabled; otherwise it
        // keeps the layout's visibility.
        if (alarm.isSnoozeActive()) {
            Button alarmSnoozeButton = findViewById(R.id.btn_snooze_set);
            alarmSnoozeButton.setVisibility(View.VISIBLE);
            alarmSnoozeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance(getApplicationContext()).sendEvent(getString(R.string.analytics_category_alarm_triggered),
                            getResources().getString(R.string.analytics_label_alarm_popup_snooze));
                    dismissedByUser = true;
                    finish();
                }
            });
        }
    }

    private void showAlarmTime() {
        TextView alarmTimeTextView = findViewById(R.id.text_alarm_time);
        // A snooze trigger shows the snooze alarm's time rather than the base alarm's time.
        String alarmTime = (alarm.getSnoozeAlarm() == null) ? alarm.getTime() : alarm.getSnoozeAlarm().getTime();
        alarmTimeTextView.setText(alarmTime);
    }

    private void setWindowBackground() {
        Drawable background;
        if (!isKeyguardLocked()) {
            // Unlocked, a translucent black (alpha 0x99 of 0xFF) lets the screen underneath show
            // through; locked, the background is opaque black.
            background = new ColorDrawable(0x99000000);
        } else {
            background = new ColorDrawable(Color.BLACK);
        }
        getWindow().setBackgroundDrawable(background);
    }

    private boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    private void startAlarmMusic(CustomAlarm alarm) {
        AppLog.log("[AlarmNotifyActivity] start music");
        alarmPlayer.setMusicUri(alarm.getMusicUriString());
        alarmPlayer.setVibration(alarm.isVibration());
        // The stored volume is divided by 100, so a stored 80 becomes 0.8f.
        alarmPlayer.setVolume(alarm.getVolume() / 100.0f);
        alarmPlayer.play();
    }

    private void startAutoStopTimer(CustomAlarm alarm) {
        AppLog.log("[AlarmNotifyActivity] start timer");
        // The timer and the task are always created, so onDestroy can cancel stopTask without a
        // null check.
        timer = new Timer();
        
        stopTask = new TimerTask() {
            @Override
            public void run() {
                AppLog.log("[AlarmNotifyActivity] player stop task run");
                dismissedByUser = false;
                // Runs on the Timer's own thread, not on the main thread.
                finish();
            }
        };

        if (alarm.isAutoStop()) {
            final long fiveMinutesInMillis = 5 * 60 * 1000;
            // The delay is 5 min × 2 = 600,000 ms, so the alarm stops itself after ten minutes.
            timer.schedule(stopTask, fiveMinutesInMillis * 2);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Handle volume buttons here...
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Either volume key snoozes and closes the screen; the event still goes on to super
            // afterwards.
            dismissedByUser = true;
            finish();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.log("[AlarmNotifyActivity] on create");
        setContentView(R.layout.activity_alarm_notification);
        // Registers this activity in the holder; onDestroy clears it again.
        AlarmNotifyHolder.getInstance().setActivity(this);
        String alarmId = getIntent().getStringExtra("parent_custom_alarm_id");
        alarm = AlarmStore.getInstance(getApplicationContext()).findAlarm(alarmId);

        setWindowBackground();
        setupButtons();
        showAlarmTime();
        dismissedByUser = false;
        wakeUpScreen();

        alarmPlayer = new AlarmPlayer(getApplicationContext());

        // From Q on, the sound is not started here; onDestroy instead cancels the alarm
        // notification and clears the service holder.
        if (!DeviceInfo.isAtLeastQ()) {
            startAlarmMusic(alarm);
        }

        startAutoStopTimer(alarm);

        // The analytics label tells a first trigger apart from a snooze trigger.
        if (alarm.getSnoozeAlarm() == null) {
            Analytics.getInstance(getApplicationContext()).sendEvent(getString(R.string.analytics_category_alarm_triggered),
                    getResources().getString(R.string.analytics_label_alarm_popup_default_notify));
        } else {
            Analytics.getInstance(getApplicationContext()).sendEvent(getString(R.string.analytics_category_alarm_triggered),
                    getResources().getString(R.string.analytics_label_alarm_popup_snooze_notify));
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Analytics.getInstance(getApplicationContext()).sendLog(
                        null,
                        getResources().getString(R.string.analytics_activity_key_event_back)
                );
                dismissedByUser = true;
                // Disabling itself before re-dispatching lets the default back handling run
                // instead of re-entering this callback.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.log("[AlarmNotifyActivity] on destroy");

        if (DeviceInfo.isAtLeastQ()) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted under the alarm tag with id 1.
            notificationManager.cancel(getResources().getString(R.string.alarm_notification_tag), 1);
            AlarmServiceHolder.Companion.getInstance().clearAlarm();
            AlarmServiceHolder.Companion.getInstance().clearService();
        }

        AlarmNotifyHolder.getInstance().clearAlarm();
        AlarmNotifyHolder.getInstance().clearActivity();

        // The snooze path needs snooze enabled; the cancel path acts only when a snooze is
        // pending.
        if (dismissedByUser) {
            if (alarm.isSnoozeActive()) {
                AlarmStore.getInstance(getApplicationContext()).snoozeAlarm(alarm);
            }
        } else {
            if (alarm.getSnoozeAlarm() != null) {
                AlarmStore.getInstance(getApplicationContext()).cancelSnooze(alarm);
            }
        }

        // stopTask is never null here, because onCreate always runs startAutoStopTimer.
        stopTask.cancel();
        if (timer != null) {
            timer.cancel();
            // cancel stops the timer thread, and purge drops the cancelled task from its queue.
            timer.purge();
            timer = null;
        }

        alarmPlayer.stop();

        final AlarmEvent alarmEvent = new AlarmEvent();

        // A one-off alarm with no pending snooze is switched off, and the early return skips
        // rescheduling; the event is posted on both paths.
        if (!alarm.hasAlarmDay() && alarm.getSnoozeAlarm() == null) {
            AlarmStore.getInstance(getApplicationContext()).setAlarmActive(alarm, false);
            EventBus.getDefault().post(alarmEvent);
            return;
        }

        // A repeating alarm that is still active and has no pending snooze is rescheduled through
        // AlarmStore.
        if (alarm.isActive() && alarm.getSnoozeAlarm() == null) {
            AlarmStore.getInstance(getApplicationContext()).reschedule(alarm);
        }


        EventBus.getDefault().post(alarmEvent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.log("[AlarmNotifyActivity] on stop");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home or switching apps counts as a snooze.
        dismissedByUser = true;
        finish();
    }

}
