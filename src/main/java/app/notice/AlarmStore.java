/*
 * Keeps the app's alarms as one process-wide list, mirrored to private SharedPreferences and to
 * the system scheduler. The constructor loads the list once and migrates alarms stored under an
 * older key. Changes are persisted by rewriting the whole list through saveAlarms, and most
 * changes also schedule or cancel the matching entry through AlarmScheduler. A snooze is a child
 * alarm held by its parent and scheduled under its own id, with the parent's id passed alongside.
 */
package app.notice;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

import org.json.JSONArray;

import app.utility.AlarmScheduler;
import com.google.gson.Gson;
import ringtone.intent.LegacyAlarm;

public class AlarmStore {
    private static AlarmStore instance;
    /**
     * Set only by the first getInstance call, and later contexts are ignored. loadAlarms and
     * saveAlarms read it, so nothing can reach preferences before the first getInstance.
     */
    private static Context context;
    /**
     * The live list of CustomAlarm objects; getAlarms and getSortedAlarms hand out this same
     * instance.
     */
    private static List alarms;

    private AlarmStore(Context context) {
        AlarmStore.context = context;
        alarms = new ArrayList<>();
        // loadAlarms runs twice here. When a legacy list exists, the first run migrates it and
        // deletes the old key, so the second run reads the migrated copy from the new key. A null
        // result means nothing is stored, and the list stays empty.
        if(loadAlarms() != null) {
            alarms = loadAlarms();
        }
    }

    /**
     * Only hour and minute are set; the date, seconds and milliseconds stay those of the current
     * moment.
     */
    private Calendar calendarAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar;
    }

    public static AlarmStore getInstance(Context context) {
        if(instance == null) {
            instance = new AlarmStore(context);
        }
        return instance;
    }

    /**
     * The new key holds a JSON array whose elements are themselves JSON strings (see saveAlarms).
     * Decoding to a raw List therefore yields strings, and each string is decoded a second time
     * into a CustomAlarm. Returns null only when neither the new key nor the old key has a value.
     */
    private static List loadAlarms() {
        List alarms = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        Gson decoder = new Gson();
        List newSavedAlarms = decoder.fromJson(
                sp.getString("preference_alarm_list_new", null), List.class
        );
        if (newSavedAlarms == null) {
            // Convert alarms stored under the old preference key
            List savedAlarms = decoder.fromJson(
                    sp.getString("preference_alarm_list", null), List.class
            );
            if (savedAlarms != null) {
                // Each legacy entry is converted through the CustomAlarm constructor. If an entry
                // has one particular default music title together with the default alarm ringtone
                // URI, its title is rewritten to the other label.
                for (Object alarm : savedAlarms) {
                    LegacyAlarm legacyAlarm = decoder.fromJson(
                            alarm.toString(), LegacyAlarm.class
                    );
                    CustomAlarm customAlarm = new CustomAlarm(legacyAlarm);
                    if (customAlarm.getMusicTitle().equals("デフォルト音楽")
                            && customAlarm.getMusicUriString().equals(RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_ALARM).toString())) {
                        customAlarm.setMusicTitle("デフォルトの音楽");
                    }
                    alarms.add(customAlarm);
                }
                // The new key is written before the old one is removed, so at least one copy is
                // stored at every point. Once the new key exists, later loads never read the old
                // one.
                saveAlarms(alarms);
                sp.edit().remove("preference_alarm_list").commit();
                return alarms;
            }
            return null;
        }
        for (Object newAlarm : newSavedAlarms) {
            CustomAlarm al = decoder.fromJson(
                    newAlarm.toString(), CustomAlarm.class
            );
            alarms.add(al);
        }
        return alarms;
    }

    /**
     * Gson serializes each alarm on its own, and the result is put into a JSONArray as a string
     * element, giving ["{...}","{...}"]. An empty list stores "[]". commit writes synchronously
     * before returning.
     */
    private static void saveAlarms(List alarmList) {
        JSONArray alarms = new JSONArray();
        Gson encoder = new Gson();
        for (Object alarm : alarmList) {
            alarms.put(encoder.toJson(alarm));
        }
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sp.edit().putString("preference_alarm_list_new", alarms.toString()).commit();
    }

    /**
     * Bubble sort by hour and minute. Each pass walks from the end toward index i and swaps
     * neighbours when the later one is earlier, so after pass i the earliest remaining alarm sits
     * at i. For example, [08:00, 07:00] swaps once into [07:00, 08:00]. The list passed in is
     * reordered in place and also returned.
     */
    private List sortByTime(List al) {
        for (int i = 0; i < al.size(); i++) {
            for (int j = al.size() - 1; j > i; j--) {
                CustomAlarm customAlarm = (CustomAlarm) al.get(j);
                CustomAlarm previousAlarm = (CustomAlarm) al.get(j - 1);
                
                Calendar cal1 = calendarAt(customAlarm.getHour(), customAlarm.getMinute());

                Calendar cal2 = calendarAt(previousAlarm.getHour(), previousAlarm.getMinute());
                if (cal1.before(cal2)) {
                    al.set(j, previousAlarm);
                    al.set(j - 1, customAlarm);
                }
            }
        }
        return al;
    }

    /**
     * If the alarm is no longer stored, its schedule and snooze are cancelled instead of snoozing.
     * Otherwise the snooze child is built from the alarm's interval and the parent is saved. The
     * snooze is then scheduled under its own id, with the parent id as the last argument, and a
     * toast shows its time.
     */
    public void snoozeAlarm(CustomAlarm customAlarm) {
        if (findAlarm(customAlarm.getUniqueId()) == null) {
            deleteAlarm(customAlarm);
            return;
        }
        customAlarm.createSnoozeAlarmWithInterval(customAlarm.getSnoozeInterval());
        updateAlarm(customAlarm);
        AlarmScheduler.scheduleNextAlarm(context, customAlarm.getSnoozeAlarm().getUniqueId(),
                customAlarm.getSnoozeAlarm().getHour(),
                customAlarm.getSnoozeAlarm().getMinute(), customAlarm.getUniqueId());
        Toast.makeText(context, "スヌーズが" + customAlarm.getSnoozeAlarm().getTime() + "にセットされました", Toast.LENGTH_LONG).show();
    }

    /**
     * The schedule and snooze are cancelled even when the alarm is not stored. Removal and saving
     * happen only on an id match, and the immediate return stops the loop from continuing over the
     * changed list.
     */
    public void deleteAlarm(CustomAlarm customAlarm) {
        AlarmScheduler.cancelAlarm(context, customAlarm.getUniqueId());
        cancelSnooze(customAlarm);
        for (Object al : alarms) {
            CustomAlarm alarm = (CustomAlarm) al;
            if (customAlarm.getUniqueId().equals(alarm.getUniqueId())) {
                alarms.remove(customAlarm);
                saveAlarms(alarms);
                return;
            }
        }
    }

    /**
     * Every schedule and snooze is cancelled before the list is emptied. cancelSnooze saves once
     * per alarm that has a snooze, and the final save stores an empty array.
     */
    public void removeAll() {
        for (Object a : alarms) {
            CustomAlarm alarm = (CustomAlarm) a;
            AlarmScheduler.cancelAlarm(context, alarm.getUniqueId());
            cancelSnooze(alarm);
        }
        alarms.clear();
        saveAlarms(alarms);
    }

    /**
     * Acts only when a snooze exists: its scheduled entry is cancelled, the child is dropped and
     * the parent is saved.
     */
    public void cancelSnooze(CustomAlarm customAlarm) {
        if (customAlarm.getSnoozeAlarm() != null) {
            AlarmScheduler.cancelAlarm(context, customAlarm.getSnoozeAlarm().getUniqueId());
            customAlarm.destorySnoozeAlarm();
            updateAlarm(customAlarm);
        }
    }

    public List getAlarms() {
        return alarms;
    }

    /**
     * Linear search by id; returns null when no stored alarm matches.
     */
    public CustomAlarm findAlarm(String uniqueId) {
        for (Object object : alarms) {
            CustomAlarm alarm = (CustomAlarm) object;
            if(alarm.getUniqueId().equals(uniqueId)) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Sorts the stored list itself, so later getAlarms calls see the same order.
     */
    public List getSortedAlarms() {
        return sortByTime(alarms);
    }

    /**
     * Compares hour and minute only. An alarm at 07:30 is therefore due from 07:30:00 through
     * 07:30:59, but not at 07:31:00.
     */
    public boolean isDueNow(CustomAlarm alarm) {
        Calendar currentTime =  Calendar.getInstance();
        return alarm.getMinute() == currentTime.get(Calendar.MINUTE)
                && alarm.getHour() == currentTime.get(Calendar.HOUR_OF_DAY);
    }

    public boolean containsAlarm(CustomAlarm alarm) {
        for (Object object : alarms) {
            CustomAlarm storedAlarm = (CustomAlarm) object;
            if(alarm.getUniqueId().equals(storedAlarm.getUniqueId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * There is no check for an existing id. The list is saved before an active alarm is scheduled,
     * and an inactive alarm is only stored.
     */
    public CustomAlarm addAlarm(CustomAlarm alarm) {
        alarms.add(alarm);
        saveAlarms(alarms);
        if(alarm.isActive()) {
            AlarmScheduler.scheduleNextAlarm(context, alarm.getUniqueId(), alarm.getHour(),
                    alarm.getMinute(), alarm.getUniqueId());
        }
        return alarm;
    }

    /**
     * Recomputes the trigger time, saves the alarm, and schedules it whether or not it is active.
     */
    public void reschedule(CustomAlarm alarm) {
        alarm.setTriggerTime();
        AlarmStore.getInstance(context).updateAlarm(alarm);
        AlarmScheduler.scheduleNextAlarm(context, alarm.getUniqueId(), alarm.getHour(),
                alarm.getMinute(), alarm.getUniqueId());
    }

    /**
     * Every snooze child is dropped from its parent. An active one-time alarm whose trigger time
     * in epoch millis has passed is switched off rather than scheduled; for example, a trigger at
     * 08:00, the time now 09:00 and no repeat days makes it inactive. Active alarms with repeat
     * days or a future trigger are scheduled again, and inactive ones are left alone. A single
     * save at the end covers all changes.
     */
    public void rescheduleAll() {
        for (Object object : alarms) {
            CustomAlarm al = (CustomAlarm) object;
            if (al.getSnoozeAlarm() != null) {
                al.destorySnoozeAlarm();
            }
            if (al.isActive()) {
                if (al.getTriggerTime() < Calendar.getInstance().getTimeInMillis()
                        && !al.hasAlarmDay()) {
                    al.setActive(false);
                } else {
                    AlarmScheduler.scheduleNextAlarm(context, al.getUniqueId(),
                            al.getHour(), al.getMinute(), al.getUniqueId());
                }
            }
        }
        saveAlarms(alarms);
    }

    /**
     * Unlike deleteAlarm, this leaves the alarm in the list; the only thing saved is the snooze
     * removal, when a snooze exists.
     */
    public void cancelAlarm(CustomAlarm alarm) {
        AlarmScheduler.cancelAlarm(context, alarm.getUniqueId());
        cancelSnooze(alarm);
    }

    /**
     * Persists the flag only; it neither schedules nor cancels anything.
     */
    public void setAlarmActive(CustomAlarm alarm, boolean isActive) {
        alarm.setActive(isActive);
        updateAlarm(alarm);
    }

    /**
     * Replaces the stored entry with the same id by the given object and saves. An unknown id
     * changes nothing and saves nothing.
     */
    public void updateAlarm(CustomAlarm alarm) {
        for (int i = 0; i < alarms.size(); i++) {
            CustomAlarm customAlarm = (CustomAlarm) alarms.get(i);
            if (alarm.getUniqueId().equals(customAlarm.getUniqueId())) {
                alarms.set(i, alarm);
                saveAlarms(alarms);
                return;
            }
        }
    }

    /**
     * The URI is stored in its string form.
     */
    public void changeMusic(CustomAlarm customAlarm, String name, Uri uri) {
        customAlarm.updateMusic(name, uri.toString());
        updateAlarm(customAlarm);
    }

    /**
     * A pending snooze is dropped; its schedule shares the alarm's PendingIntent, so scheduling the
     * alarm replaces it. An inactive alarm is not scheduled.
     */
    public CustomAlarm changeTime(CustomAlarm customAlarm, int hour, int minute) {
        customAlarm.updateTime(hour, minute);
        if (customAlarm.getSnoozeAlarm() != null) {
            customAlarm.destorySnoozeAlarm();
        }
        updateAlarm(customAlarm);
        if (customAlarm.isActive()) {
            AlarmScheduler.scheduleNextAlarm(context, customAlarm.getUniqueId(), customAlarm.getHour(),
                    customAlarm.getMinute(), customAlarm.getUniqueId());
        }
        return customAlarm;
    }
}
