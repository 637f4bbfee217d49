package alarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.notice.AlarmServiceHolder;
import app.notice.AlarmStore;
import app.ringtone.AlarmPlayer;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.AlarmNotifyActivity;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;
import jp.lorvevel.ringtone.papatto.app.service.AlarmNotifyIntentService;

/** Shared set-up of the alarm tests: a fresh process state, alarms at times relative to now. */
final class AlarmFixtures {
    /**
     * newProcess gives this uri and the default alarm tone media info, so the shadow player can
     * prepare them.
     */
    static final String MUSIC = "content://media/external/audio/media/7";

    private AlarmFixtures() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The process-wide singletons start empty, as in a new process; the music can be played. */
    static void newProcess() throws Exception {
        // Nulling the singletons keeps any state they held from carrying over from an earlier
        // test.
        setStatic(AlarmStore.class, "instance", null);
        setStatic(AlarmServiceHolder.class, "instance", null);
        // This stops a player that an earlier test may have left ringing.
        new AlarmPlayer(app()).stop();
        for (String uri : new String[]{MUSIC, "content://settings/system/alarm_alert"}) {
            // ShadowMediaPlayer cannot prepare a source without media info; this one has a 60000
            // ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(uri)),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    static AlarmStore store() {
        return AlarmStore.getInstance(app());
    }

    static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Now moved by the given minutes, to the whole minute. */
    static Calendar minutesFromNow(int minutes) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, minutes);
        // Zeroing the seconds makes the result match a time that was picked by hour and minute
        // only.
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        return time;
    }

    /** A stored, active one-shot alarm ringing MUSIC at the given time. */
    static CustomAlarm addAlarm(Calendar time, boolean vibration) {
        // Only the hour and minute reach the alarm, and the date in time is not used.
        CustomAlarm alarm = new CustomAlarm(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        alarm.updateMusic("朝の曲", MUSIC);
        alarm.setVolume(80);
        alarm.setVibration(vibration);
        return store().addAlarm(alarm);
    }

    /** The alarm AlarmManager holds for the given whole minute. */
    static ShadowAlarmManager.ScheduledAlarm scheduledAt(Calendar time) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
            // The comparison is by whole minute, 60000 ms each, so triggers at 7:30:00 and 7:30:59
            // both match 7:30.
            if (alarm.triggerAtTime / 60000 == time.getTimeInMillis() / 60000) {
                return alarm;
            }
        }
        throw new AssertionError("nothing scheduled at " + time.getTime());
    }

    /** AlarmManager fires: the alarm's PendingIntent starts the alarm service. */
    static void goOff(ShadowAlarmManager.ScheduledAlarm scheduled) {
        // The service runs directly with the PendingIntent's saved intent, as AlarmManager would
        // deliver it.
        Robolectric.buildIntentService(AlarmNotifyIntentService.class, savedIntent(scheduled.operation))
                .create().handleIntent();
    }

    static Notification alarmNotification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // This reads id 1 under the alarm tag, and it is null when no such notification is posted.
        return shadowOf(manager).getNotification(app().getString(R.string.alarm_notification_tag), 1);
    }

    /** The user taps the alarm notification: the alarm screen opens. */
    static ActivityController<AlarmNotifyActivity> openAlarmScreen() {
        return Robolectric.buildActivity(AlarmNotifyActivity.class, savedIntent(alarmNotification().contentIntent)).setup();
    }

    /** Presses Stop or Snooze on the alarm screen, which then closes. */
    static void press(ActivityController<AlarmNotifyActivity> screen, int button) {
        screen.get().findViewById(button).performClick();
        org.junit.Assert.assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // This runs the main-looper work that the closing screen posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent savedIntent(android.app.PendingIntent pendingIntent) {
        return shadowOf(pendingIntent).getSavedIntent();
    }

    /** The player AlarmPlayer keeps for the process, or null when nothing rings. */
    static MediaPlayer ringingPlayer() throws Exception {
        Field field = AlarmPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        // The field is static, so there is no instance to read it from.
        return (MediaPlayer) field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
