/*
 * Tests for the alarm store under Robolectric, each starting with AlarmFixtures.newProcess. One
 * test adds an alarm through store() and passes the expected next trigger to scheduledAt, first
 * for a one-shot time that has already passed today and then for a single repeat day. The other
 * test writes a JSON alarm list under the key preference_alarm_list, reads it back through
 * findAlarm, and checks the filled-in defaults and that the list now sits under the new key.
 */
package alarm;

import static alarm.AlarmFixtures.app;
import static alarm.AlarmFixtures.minutesFromNow;
import static alarm.AlarmFixtures.scheduledAt;
import static alarm.AlarmFixtures.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.media.RingtoneManager;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

/** The rules under the alarm jobs: when an alarm rings next, and alarms kept by older versions. */
@RunWith(RobolectricTestRunner.class)
public class AlarmStoreTest {

    @Before
    public void setUp() throws Exception {
        AlarmFixtures.newProcess();
    }

    @Test
    public void nextTriggerFollowsTimeOfDayAndRepeatDays() {
        // A one-shot alarm whose time has passed today rings tomorrow.
        Calendar passed = minutesFromNow(-120);
        // The hour and minute come from two hours ago. If now is 01:00, passed is 23:00 yesterday;
        // the alarm's next 23:00 is today, which is still passed plus one day, so the expected
        // value holds across midnight too.
        CustomAlarm alarm = store().addAlarm(new CustomAlarm(passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE)));
        // Cloning keeps passed unchanged while the copy moves forward one day.
        Calendar tomorrow = (Calendar) passed.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        scheduledAt(tomorrow);

        // A repeating alarm skips the days that are not its own.
        Calendar time = minutesFromNow(120);
        Calendar inTwoDays = (Calendar) time.clone();
        inTwoDays.add(Calendar.DAY_OF_YEAR, 2);
        boolean[] days = new boolean[7];
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index from 0
        // to 6; Wednesday is 4, which gives index 3. Only that one day is set, so today and
        // tomorrow both have to be skipped.
        days[inTwoDays.get(Calendar.DAY_OF_WEEK) - 1] = true;
        // The days are set on the alarm before changeTime, and the expected trigger assumes the
        // time change uses this mask.
        alarm.setAlarmDaysFlag(days);
        store().changeTime(alarm, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        scheduledAt(inTwoDays);
    }

    @Test
    public void alarmsOfTheOldVersionAreTakenOver() throws Exception {
        String defaultAlarm = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
        JSONObject old = new JSONObject()
                .put("unique_id", "old-1").put("time", "6:30").put("hour", 6).put("minute", 30)
                .put("musicTitle", "デフォルト音楽").put("musicUriString", defaultAlarm)
                .put("isActive", true).put("isSnoozeActive", false);
        SharedPreferences preferences = app().getSharedPreferences(app().getPackageName(), 0);
        // The old list is a JSON array of strings, and each string is a whole serialized alarm
        // object. commit writes synchronously, so findAlarm sees the old list.
        preferences.edit().putString("preference_alarm_list", new JSONArray().put(old.toString()).toString()).commit();

        CustomAlarm alarm = store().findAlarm("old-1");

        assertEquals("6:30", alarm.getTime());
        // The title read back differs from the stored one, so the takeover rewrites the old
        // default title.
        assertEquals("デフォルトの音楽", alarm.getMusicTitle());
        assertTrue(alarm.isActive());
        // The old record has no day or snooze-interval fields; the taken-over alarm gets all seven
        // days and an interval of 0.
        assertArrayEquals(new boolean[]{true, true, true, true, true, true, true}, alarm.getAlarmDaysFlag());
        assertEquals(0, alarm.getSnoozeInterval());
        // The old key is removed and the alarm is now found under the new key.
        assertFalse(preferences.contains("preference_alarm_list"));
        assertTrue(preferences.getString("preference_alarm_list_new", "").contains("old-1"));
    }
}
