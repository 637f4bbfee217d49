/*
 * Robolectric tests of an alarm going off and of what follows. Each test stores an alarm, takes
 * the PendingIntent that the shadow AlarmManager holds, and runs AlarmNotifyIntentService on its
 * saved intent. The checks read the process-wide player kept by AlarmPlayer, the vibrator, the
 * notification, started activities and the stored alarm. Stop and Snooze are pressed on the screen
 * opened from the notification's content intent, and a dismissal runs the delete service on its
 * delete intent. Boot is simulated by writing stored JSON to shared preferences and broadcasting
 * BOOT_COMPLETED.
 */
package alarm;

import static alarm.AlarmFixtures.addAlarm;
import static alarm.AlarmFixtures.alarmNotification;
import static alarm.AlarmFixtures.openAlarmScreen;
import static alarm.AlarmFixtures.press;
import static alarm.AlarmFixtures.app;
import static alarm.AlarmFixtures.minutesFromNow;
import static alarm.AlarmFixtures.ringingPlayer;
import static alarm.AlarmFixtures.savedIntent;
import static alarm.AlarmFixtures.scheduledAt;
import static alarm.AlarmFixtures.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.notice.AlarmServiceHolder;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.AlarmNotifyActivity;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;
import jp.lorvevel.ringtone.papatto.app.service.AlarmNotifyDeleteIntentService;
import jp.lorvevel.ringtone.papatto.app.service.AlarmNotifyIntentService;

/** The alarm going off, its screen, Stop and Snooze, the notification swiped away, boot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    @Before
    public void setUp() throws Exception {
        // Empties the singletons and makes the music and the default alarm sound playable as 60000
        // ms media, so a MediaPlayer can start in every test.
        AlarmFixtures.newProcess();
    }

    /** The alarm goes off, the one AlarmManager holds for it. */
    private void goOff(CustomAlarm alarm) {
        // Checks that the next scheduled alarm belongs to this alarm before firing it, so a test
        // cannot ring a different one by mistake.
        ShadowAlarmManager.ScheduledAlarm scheduled = AlarmFixtures.alarmManager().peekNextScheduledAlarm();
        assertEquals(alarm.getUniqueId(), savedIntent(scheduled.operation).getStringExtra("custom_alarm_id"));
        AlarmFixtures.goOff(scheduled);
    }

    @Test
    public void alarmGoingOffRingsItsMusicAtItsVolumeWithVibrationAndNotifies() throws Exception {
        // Three minutes ahead keeps the alarm in the future; the test fires it directly instead of
        // waiting.
        Calendar time = minutesFromNow(3);
        CustomAlarm alarm = addAlarm(time, true);

        goOff(alarm);

        assertNotNull(alarmNotification());
        // The player loops the alarm's music; the volume of 80 set by addAlarm appears as 0.8 on
        // the player's 0 to 1 scale.
        MediaPlayer player = ringingPlayer();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(app(), Uri.parse(AlarmFixtures.MUSIC)), shadowOf(player).getDataSource());
        assertEquals(0.8f, shadowOf(player).getLeftVolume(), 0.001f);
        Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Unlocked, the notification is the way to the alarm screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void lockedPhoneShowsTheAlarmScreenWithTimeStopAndSnooze() {
        Calendar time = minutesFromNow(3);
        CustomAlarm alarm = addAlarm(time, false);
        // In restricted input mode the phone counts as locked, so going off starts
        // AlarmNotifyActivity directly.
        KeyguardManager keyguard = (KeyguardManager) app().getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);

        goOff(alarm);

        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(AlarmNotifyActivity.class.getName(), started.getComponent().getClassName());
        // Building the started intent shows the alarm's time together with both the Stop and
        // Snooze buttons.
        AlarmNotifyActivity screen = Robolectric.buildActivity(AlarmNotifyActivity.class, started).setup().get();
        assertEquals(alarm.getTime(), ((TextView) screen.findViewById(R.id.text_alarm_time)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_alarm_stop).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_snooze_set).getVisibility());
    }

    @Test
    public void secondAlarmWhileOneRingsIsOnlyMovedOn() throws Exception {
        // The first alarm rings and is then deleted, so the second one becomes the next alarm
        // scheduled.
        Calendar first = minutesFromNow(3);
        CustomAlarm ringing = addAlarm(first, false);
        goOff(ringing);
        MediaPlayer player = ringingPlayer();
        store().deleteAlarm(ringing);
        Calendar second = minutesFromNow(4);
        CustomAlarm other = addAlarm(second, false);

        goOff(other);

        // A second alarm firing while the first rings is only turned off; the same player keeps
        // ringing.
        assertFalse(other.isActive());
        assertEquals(player, ringingPlayer());
    }

    @Test
    public void stopTurnsAOneShotAlarmOffAndSilencesIt() throws Exception {
        // After Stop, the player is gone, vibration stops, the one-shot is off, the notification
        // is removed, and AlarmServiceHolder holds no alarm.
        Calendar time = minutesFromNow(3);
        CustomAlarm alarm = addAlarm(time, true);
        goOff(alarm);

        press(openAlarmScreen(), R.id.btn_alarm_stop);

        assertNull(ringingPlayer());
        assertFalse(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertFalse(store().findAlarm(alarm.getUniqueId()).isActive());
        assertNull(alarmNotification());
        assertNull(AlarmServiceHolder.Companion.getInstance().getAlarm());
    }

    @Test
    public void alarmDeletedJustBeforeItGoesOffDoesNotRing() throws Exception {
        // The intent is taken before the delete, so firing it reaches the service with an id the
        // store no longer has; nothing plays and no screen starts.
        CustomAlarm alarm = addAlarm(minutesFromNow(3), false);
        ShadowAlarmManager.ScheduledAlarm scheduled = AlarmFixtures.alarmManager().peekNextScheduledAlarm();
        store().deleteAlarm(alarm);

        AlarmFixtures.goOff(scheduled);

        assertNull(ringingPlayer());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void stopSchedulesARepeatingAlarmForItsNextDay() throws Exception {
        // A weekly alarm on today's weekday at the current minute; reschedule lets the store
        // schedule it again with the new days.
        Calendar time = minutesFromNow(0);
        CustomAlarm alarm = addAlarm(time, false);
        boolean[] days = new boolean[7];
        days[time.get(Calendar.DAY_OF_WEEK) - 1] = true;
        alarm.setAlarmDaysFlag(days);
        store().reschedule(alarm);
        goOff(alarm);

        press(openAlarmScreen(), R.id.btn_alarm_stop);

        // Stop keeps a repeating alarm active and schedules it exactly seven days later; for
        // example, Tuesday 9:00 gives the next Tuesday 9:00.
        assertTrue(alarm.isActive());
        Calendar nextWeek = (Calendar) time.clone();
        nextWeek.add(Calendar.DAY_OF_YEAR, 7);
        scheduledAt(nextWeek);
    }

    @Test
    public void snoozeRingsAgainIntervalMinutesLaterAndSaysSo() throws Exception {
        Calendar time = minutesFromNow(3);
        CustomAlarm alarm = addAlarm(time, false);
        // The interval is set on the stored object before the alarm fires.
        alarm.setSnoozeInterval(10);
        goOff(alarm);

        // Taken before the press and truncated to the minute; with now at 9:00:45 this is
        // 9:10:00.000, and the upper bound taken after the press is 9:10:00.999.
        Calendar earliest = minutesFromNow(10);
        press(openAlarmScreen(), R.id.btn_snooze_set);

        assertNull(ringingPlayer());
        CustomAlarm snooze = alarm.getSnoozeAlarm();
        ShadowAlarmManager.ScheduledAlarm scheduled = AlarmFixtures.alarmManager().peekNextScheduledAlarm();
        assertTrue(scheduled.triggerAtTime >= earliest.getTimeInMillis());
        assertTrue(scheduled.triggerAtTime <= minutesFromNow(10).getTimeInMillis() + 999);
        // The snooze intent reuses the alarm's id, the toast names the snooze time, and the alarm
        // stays active.
        Intent again = savedIntent(scheduled.operation);
        assertEquals(alarm.getUniqueId(), again.getStringExtra("custom_alarm_id"));
        assertEquals("スヌーズが" + snooze.getTime() + "にセットされました", ShadowToast.getTextOfLatestToast());
        assertTrue(alarm.isActive());
    }

    @Test
    public void swipingTheNotificationAwayStopsTheSoundAndTurnsTheAlarmOff() throws Exception {
        Calendar time = minutesFromNow(3);
        CustomAlarm alarm = addAlarm(time, false);
        goOff(alarm);

        // Swiping the notification away sends its delete intent, which is run here through
        // AlarmNotifyDeleteIntentService.
        Intent dismissed = savedIntent(alarmNotification().deleteIntent);
        Robolectric.buildIntentService(AlarmNotifyDeleteIntentService.class, dismissed).create().handleIntent();

        assertNull(ringingPlayer());
        assertFalse(alarm.isActive());
    }

    @Test
    public void bootSchedulesStoredAlarmsAgainAndTurnsOffAMissedOneShot() throws Exception {
        // Both alarms are 90 minutes ahead: one repeats every day with triggerTime 0, the other is
        // a one-shot with triggerTime 1000, which the test expects to be treated as missed.
        Calendar time = minutesFromNow(90);
        JSONArray saved = new JSONArray();
        saved.put(storedAlarm("repeating", time, true, 0L).toString());
        saved.put(storedAlarm("missed", time, false, 1000L).toString());
        // Stored under preference_alarm_list_new in the preferences named after the package, with
        // each alarm as a JSON string inside a JSON array.
        app().getSharedPreferences(app().getPackageName(), 0).edit()
                .putString("preference_alarm_list_new", saved.toString()).commit();

        // The broadcast goes to this package only, and idling the main looper runs its receiver.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        // Only the repeating alarm is expected at that minute; the missed one-shot stays stored
        // but is turned off.
        assertEquals("repeating", savedIntent(scheduledAt(time).operation).getStringExtra("custom_alarm_id"));
        assertTrue(store().findAlarm("repeating").isActive());
        assertFalse(store().findAlarm("missed").isActive());
    }

    /** One alarm in the stored format (CustomAlarm's fields as JSON). */
    private static JSONObject storedAlarm(String id, Calendar time, boolean everyDay, long triggerTime) throws Exception {
        // Seven flags, all equal to everyDay; the keys match CustomAlarm's stored fields, with
        // time left empty.
        JSONArray days = new JSONArray();
        for (int i = 0; i < 7; i++) {
            days.put(everyDay);
        }
        return new JSONObject()
                .put("unique_id", id)
                .put("time", "")
                .put("hour", time.get(Calendar.HOUR_OF_DAY))
                .put("minute", time.get(Calendar.MINUTE))
                .put("musicTitle", "朝の曲")
                .put("musicUriString", AlarmFixtures.MUSIC)
                .put("isActive", true)
                .put("isSnoozeActive", true)
                .put("alarmDaysFlag", days)
                .put("snoozeInterval", 5)
                .put("volume", 50)
                .put("triggerTime", triggerTime);
    }
}
