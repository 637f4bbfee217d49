/*
 * Robolectric tests that drive the alarm list and the alarm setting screen through AppDriver, then
 * compare the visible rows with the alarms in the AlarmStore singleton and with what the shadow
 * AlarmManager holds. Each test starts from a fresh process state, stores alarms at times relative
 * to now, opens the list from the top screen and acts by clicks, dialogs, swipes and long presses.
 * Teardown closes the launched activity and drops sticky EventBus events, so nothing from one test
 * reaches the next.
 */
package alarm;

import static alarm.AlarmFixtures.addAlarm;
import static alarm.AlarmFixtures.alarmManager;
import static alarm.AlarmFixtures.goOff;
import static alarm.AlarmFixtures.openAlarmScreen;
import static alarm.AlarmFixtures.press;
import static alarm.AlarmFixtures.minutesFromNow;
import static alarm.AlarmFixtures.savedIntent;
import static alarm.AlarmFixtures.scheduledAt;
import static alarm.AlarmFixtures.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.AlarmListFragment;
import app.fragment.AlarmSettingFragment;
import app.ringtone.MusicTrack;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.fragment.TopListFragment;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

/** The alarm list and the alarm setting screen, reached from the top screen's alarm tile. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockTest {
    /**
     * Set by openAlarmList; it stays null in a test that never launches the app, which is why
     * tearDown checks it.
     */
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Empties the store and service singletons and makes the alarm music playable, so alarms
        // left by an earlier test in the same JVM do not show up.
        AlarmFixtures.newProcess();
    }

    @After
    public void tearDown() {
        // Only a launched app has an activity to shut down; pause, stop and destroy run in the
        // order Android would use.
        if (app != null) {
            app.controller.pause().stop().destroy();
        }
        // Sticky events stay in the default bus between tests, so without this a screen in the
        // next test could receive an old post.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void openAlarmList() {
        // Alarms stored before this call are the ones the list shows, so each test stores its
        // alarms first and then opens the list.
        app = AppDriver.launch();
        app.click(R.id.top_alarm);
        assertTrue(app.currentScreen() instanceof AlarmListFragment);
    }

    private RecyclerView list() {
        return app.activity.findViewById(R.id.alarm_list);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so positions
        // must be on screen; these tests use at most three rows.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private CompoundButton switchOf(int position) {
        return row(position).findViewById(R.id.alarm_switch);
    }

    private Dialog dialog() {
        // ShadowDialog keeps the latest dialog shown; asserting it still shows catches a click
        // that already closed it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** On the setting screen: the time picker, set to the given time. */
    private void pickTime(Calendar time) {
        // The picker takes the 24-hour hour and the minute, so 21:30 sets hour 21 and minute 30;
        // time_set confirms, and idle runs the updates posted to the main looper.
        app.click(R.id.time_label);
        TimePicker picker = dialog().findViewById(R.id.picker_clock);
        picker.setHour(time.get(Calendar.HOUR_OF_DAY));
        picker.setMinute(time.get(Calendar.MINUTE));
        dialog().findViewById(R.id.time_set).performClick();
        app.idle();
    }

    /** The user swipes the row sideways (the list's swipe helper reports it). */
    private void swipe(int position) throws Exception {
        // The touch helper is the list's first item decoration; its private callback is read by
        // reflection and called with onSwiped, which is what a finished left swipe would call.
        ItemTouchHelper helper = (ItemTouchHelper) list().getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper))
                .onSwiped(list().findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        app.idle();
    }

    /**
     * The "rings in" message, which counts from the minute of saving: one minute less when the
     * clock turned a minute while the test was on the screen.
     */
    private void assertShownOneOf(String... messages) {
        // Passes as soon as any one message is among the visible texts; otherwise it fails and
        // lists what is shown.
        for (String message : messages) {
            if (app.visibleTexts().contains(message)) {
                return;
            }
        }
        throw new AssertionError("none of the messages shown: " + app.visibleTexts());
    }

    private static CustomAlarm alarmAt(int hour, int minute, boolean active, int... days) {
        // Day values are Calendar constants (Sunday is 1); with no days given the alarm is a
        // one-shot. The method returns whatever the store's addAlarm returns.
        CustomAlarm alarm = new CustomAlarm(hour, minute);
        for (int day : days) {
            alarm.setAlarmDay(day, true);
        }
        alarm.setActive(active);
        return store().addAlarm(alarm);
    }

    @Test
    public void listShowsAlarmsByTimeWithDaysAndSwitchesAndTurnsOffOneThatRang() {
        // Three alarms stored out of time order: every day at 23:59, Monday, Wednesday and Friday
        // at 12:00 switched off, and a one-shot at 0:00.
        alarmAt(23, 59, true, Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY);
        alarmAt(12, 0, false, Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY);
        alarmAt(0, 0, true);

        openAlarmList();

        // The rows are sorted by time of day: 0:00, 12:00, then 23:59. The next 0:00 falls
        // tomorrow, so it shows 明日, all seven days show 毎日, and an alarm with no music set shows
        // the default music label.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("0:00", text(row(0), R.id.alarm_time));
        assertEquals("明日", text(row(0), R.id.alarm_day));
        assertEquals("12:00", text(row(1), R.id.alarm_time));
        assertEquals("月、水、金", text(row(1), R.id.alarm_day));
        assertEquals("23:59", text(row(2), R.id.alarm_time));
        assertEquals("毎日", text(row(2), R.id.alarm_day));
        assertEquals("デフォルトの音楽", text(row(0), R.id.alarm_music));
        assertTrue(switchOf(0).isChecked());
        assertFalse(switchOf(1).isChecked());

        // The one-shot alarm at 0:00 rings and is stopped: the list shows it off.
        goOff(scheduledAt(tomorrowAt(0, 0)));
        // Stop turns the one-shot off in the store, and the open list's switch reflects this
        // without reopening the list.
        press(openAlarmScreen(), R.id.btn_alarm_stop);
        assertFalse(switchOf(0).isChecked());
    }

    private static Calendar tomorrowAt(int hour, int minute) {
        // minutesFromNow has already zeroed the seconds and milliseconds, so after moving one day
        // and setting the hour and minute, scheduledAt can match on the whole minute.
        Calendar time = minutesFromNow(0);
        time.add(Calendar.DAY_OF_YEAR, 1);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time;
    }

    @Test
    public void newAlarmIsSavedScheduledAndAnnounced() {
        openAlarmList();
        // With nothing stored, the empty-list description shows; the end of the test checks that
        // it is hidden once an alarm is saved.
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.no_alarm_description_container).getVisibility());
        app.click(R.id.create_alarm);
        assertTrue(app.currentScreen() instanceof AlarmSettingFragment);

        // 150 minutes ahead on the clock; for example, 10:00 now gives 12:30.
        Calendar time = minutesFromNow(150);
        pickTime(time);
        // The chosen weekday is the one after the picked time's date, so the alarm next rings
        // exactly one day plus 150 minutes from now, which gives the 1 day 2 hours 30 minutes
        // message.
        Calendar ringsAt = (Calendar) time.clone();
        ringsAt.add(Calendar.DAY_OF_YEAR, 1);
        int day = ringsAt.get(Calendar.DAY_OF_WEEK);
        // The buttons are listed Sunday first, so index day - 1 maps Calendar's 1 to 7 onto them;
        // for example, Wednesday (4) clicks btn_wednesday.
        app.click(new int[]{R.id.btn_sunday, R.id.btn_monday, R.id.btn_tuesday, R.id.btn_wednesday,
                R.id.btn_thursday, R.id.btn_friday, R.id.btn_saturday}[day - 1]);
        app.click(R.id.ringtone_container);
        ListView tracks = app.activity.findViewById(R.id.music_list);
        // A plain search by title with no upper bound, so the track あさのベル must be in the list.
        int position = 0;
        while (!((MusicTrack) tracks.getAdapter().getItem(position)).getTitle().equals("あさのベル")) {
            position++;
        }
        // performItemClick needs a row view, so the adapter builds one; choosing a track returns
        // to the setting screen.
        tracks.performItemClick(tracks.getAdapter().getView(position, null, tracks), position, position);
        app.idle();
        assertTrue(app.currentScreen() instanceof AlarmSettingFragment);
        assertTrue(app.visibleTexts().contains("あさのベル"));
        ((SeekBar) app.activity.findViewById(R.id.volume_bar)).setProgress(70);
        app.click(R.id.vibration_container);
        app.click(R.id.snooze_container);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 2, 2);
        app.idle();
        app.click(R.id.auto_stop_container);

        app.click(R.id.btn_alarm_setting_save);
        // Gives the screen change and the rings-in message time to happen before the checks.
        app.runFor(500);

        assertTrue(app.currentScreen() instanceof AlarmListFragment);
        assertShownOneOf("アラームは1日2時間30分後に鳴ります", "アラームは1日2時間29分後に鳴ります");
        CustomAlarm saved = (CustomAlarm) store().getAlarms().get(0);
        // Fails unless an alarm is held for ringsAt's minute; the next scheduled intent carries
        // the saved alarm's id under custom_alarm_id.
        scheduledAt(ringsAt);
        assertEquals(saved.getUniqueId(), savedIntent(alarmManager().peekNextScheduledAlarm().operation)
                .getStringExtra("custom_alarm_id"));
        assertEquals("あさのベル", saved.getMusicTitle());
        assertEquals(70, saved.getVolume());
        assertTrue(saved.isVibration());
        assertEquals(10, saved.getSnoozeInterval());
        assertTrue(saved.isAutoStop());
        // Exactly one of the seven flags is set, at the chosen weekday, indexed Sunday first.
        boolean[] days = new boolean[7];
        days[day - 1] = true;
        assertArrayEquals(days, saved.getAlarmDaysFlag());
        assertEquals(saved.getTime(), text(row(0), R.id.alarm_time));
        assertEquals(View.GONE, app.activity.findViewById(R.id.no_alarm_description_container).getVisibility());
    }

    @Test
    public void editingAsksBeforeDiscardingAndSavingMovesTheAlarm() {
        // One active one-shot an hour ahead; the edit moves it to 90 minutes ahead.
        Calendar first = minutesFromNow(60);
        CustomAlarm alarm = addAlarm(first, false);
        openAlarmList();

        // With a single row, alarm_area finds that row's tap target, which opens the alarm for
        // editing.
        app.click(R.id.alarm_area);
        assertTrue(app.currentScreen() instanceof AlarmSettingFragment);
        assertTrue(app.visibleTexts().contains(alarm.getTime()));
        Calendar later = minutesFromNow(90);
        pickTime(later);
        // Back after an unsaved change asks first; the primary button discards, so the alarm stays
        // scheduled at the first time.
        app.pressBack();
        assertEquals("変更が保存されていません。破棄してよろしいですか？",
                ((TextView) dialog().findViewById(R.id.dialog_common_message)).getText().toString());
        dialog().findViewById(R.id.dialog_common_btn_primary).performClick();
        app.runFor(500);
        assertTrue(app.currentScreen() instanceof AlarmListFragment);
        scheduledAt(first);

        // The same change, saved this time: the alarm keeps its id, takes the new minute, and
        // exactly one alarm is scheduled, at the later time, so the first time is no longer held.
        app.click(R.id.alarm_area);
        pickTime(later);
        app.click(R.id.btn_alarm_setting_save);
        app.runFor(500);

        assertTrue(app.currentScreen() instanceof AlarmListFragment);
        CustomAlarm saved = store().findAlarm(alarm.getUniqueId());
        assertEquals(later.get(Calendar.MINUTE), saved.getMinute());
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        scheduledAt(later);
        assertEquals(saved.getTime(), text(row(0), R.id.alarm_time));

        // The list's back arrow is its own again, not the closed setting screen's.
        app.clickToolbarIcon();
        assertTrue(app.currentScreen() instanceof TopListFragment);
    }

    @Test
    public void switchingOffCancelsAndOnSchedulesAgain() {
        // Switching off marks the stored alarm inactive and leaves nothing scheduled; switching on
        // again schedules the same minute and shows the countdown of 1 hour, or 59 minutes if the
        // clock turned.
        Calendar time = minutesFromNow(60);
        CustomAlarm alarm = addAlarm(time, false);
        openAlarmList();

        switchOf(0).performClick();
        app.idle();
        assertFalse(store().findAlarm(alarm.getUniqueId()).isActive());
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());

        switchOf(0).performClick();
        app.runFor(500);
        assertTrue(store().findAlarm(alarm.getUniqueId()).isActive());
        scheduledAt(time);
        assertShownOneOf("アラームは1時間後に鳴ります", "アラームは59分後に鳴ります");
    }

    @Test
    public void swipedAlarmCanBeBroughtBackOrDeleted() throws Exception {
        CustomAlarm alarm = addAlarm(minutesFromNow(60), false);
        openAlarmList();

        // A swiped row hides its content (INVISIBLE) while undo and delete are offered; undo shows
        // it again and the alarm stays scheduled.
        swipe(0);
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.alarm_area).getVisibility());
        app.click(R.id.alarm_undo);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.alarm_area).getVisibility());
        assertEquals(1, alarmManager().getScheduledAlarms().size());

        swipe(0);
        // Delete after a swipe removes the alarm from the store, the AlarmManager and the adapter,
        // and the empty-list description returns.
        app.click(R.id.alarm_delete);

        assertTrue(store().getAlarms().isEmpty());
        assertTrue(alarmManager().getScheduledAlarms().isEmpty());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.no_alarm_description_container).getVisibility());
        assertEquals(null, store().findAlarm(alarm.getUniqueId()));
    }

    @Test
    public void longPressDeletesAfterConfirmation() {
        // Two alarms, at 60 and 120 minutes from now.
        CustomAlarm deleted = addAlarm(minutesFromNow(60), false);
        Calendar keptTime = minutesFromNow(120);
        CustomAlarm kept = addAlarm(keptTime, false);
        openAlarmList();

        // The list is sorted by the time of day, so late in the evening the kept alarm comes first.
        int position = text(row(0), R.id.alarm_time).equals(deleted.getTime()) ? 0 : 1;
        // A long press asks for confirmation; the primary button deletes.
        row(position).findViewById(R.id.alarm_area).performLongClick();
        app.idle();
        assertEquals("このアラームを削除しますか？",
                ((TextView) dialog().findViewById(R.id.dialog_common_message)).getText().toString());
        dialog().findViewById(R.id.dialog_common_btn_primary).performClick();
        app.runFor(500);

        // Only the kept alarm remains in the store, the list and the AlarmManager, still at its
        // own time, and a message confirms the deletion.
        assertEquals(1, store().getAlarms().size());
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(kept.getTime(), text(row(0), R.id.alarm_time));
        assertEquals(1, alarmManager().getScheduledAlarms().size());
        scheduledAt(keptTime);
        assertTrue(app.visibleTexts().contains("アラームを削除しました"));
    }
}
