/*
 * Models one alarm: its time, sound, repeat weekdays, snooze, vibration, auto-stop and volume
 * settings, plus a cached next firing time in epoch milliseconds. An alarm is built new from an
 * hour and minute, copied from another CustomAlarm, or converted from a LegacyAlarm, with
 * addNewVersionAlarmFiled filling in the newer fields. getNextTriggerTime derives the next firing
 * from hour, minute and alarmDaysFlag, using indexOfDay to map Calendar weekday constants to array
 * slots. A snooze is held as a nested one-shot CustomAlarm that createSnoozeAlarmWithInterval
 * creates or moves.
 */
package jp.lorvevel.ringtone.papatto.app.manager.entity;

import android.media.RingtoneManager;

import ringtone.intent.LegacyAlarm;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.UUID;

public class CustomAlarm {

    /**
     * Calendar.SUNDAYが[0]からスタート
     */
    public static int[] CALENDER_DAY_OF_WEEK = {Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};
    private String unique_id;
    /**
     * Display text built by createTime; setHour and setMinute leave it and triggerTime untouched,
     * while updateTime refreshes both.
     */
    private String time;
    private int hour;
    private int minute;
    private String musicTitle;
    private String musicUriString;
    private boolean isActive;
    private boolean isSnoozeActive;
    /**
     * Pending snooze, a one-shot alarm with its own id; null when no snooze is pending.
     */
    private CustomAlarm snoozeAlarm;

    private boolean isAlarmSunday = false;
    private boolean isAlarmMonday = false;
    private boolean isAlarmTuesday = false;
    private boolean isAlarmWednesday = false;
    private boolean isAlarmThursday = false;
    private boolean isAlarmFriday = false;
    private boolean isAlarmSaturday = false;
    /**
     * Repeat days, with slot 0 for Sunday through slot 6 for Saturday; all false makes the alarm
     * one-shot.
     */
    private boolean alarmDaysFlag[] = {false,false,false,false,false,false,false};


    private boolean isVibration;
    private boolean isAutoStop;
    private int snoozeInterval;
    private int volume;
    /**
     * Cached next firing in epoch milliseconds; it changes only through the constructors,
     * updateTime, setTriggerTime and addNewVersionAlarmFiled.
     */
    private long triggerTime;

    /**
     * Leaves Java defaults: null id, time and music, hour and minute 0, no repeat days and
     * triggerTime 0.
     */
    public CustomAlarm() {

    }


    /**
     * Starts from initDefault, so the alarm gets a fresh random id and no repeat days; hour and
     * minute must be set before getNextTriggerTime, which reads them.
     */
    public CustomAlarm(int hour, int minute) {
        initDefault();
        createTime(hour, minute);
        this.hour = hour;
        this.minute = minute;
        triggerTime = getNextTriggerTime();
    }
    /**
     * Copies settings field by field and rebuilds time from hour and minute. The days array and
     * snoozeAlarm are shared by reference, so setAlarmDay on the copy also changes the source.
     */
    public CustomAlarm(CustomAlarm customAlarm){
        unique_id = customAlarm.getUniqueId();
        hour = customAlarm.getHour();
        minute = customAlarm.getMinute();
        musicTitle = customAlarm.getMusicTitle();
        musicUriString = customAlarm.getMusicUriString();
        isActive = customAlarm.isActive();
        isSnoozeActive = customAlarm.isSnoozeActive();
        snoozeAlarm = customAlarm.getSnoozeAlarm();
        alarmDaysFlag = customAlarm.getAlarmDaysFlag();

        isVibration = customAlarm.isVibration();
        isAutoStop = customAlarm.isAutoStop();
        snoozeInterval = customAlarm.getSnoozeInterval();
        volume = customAlarm.getVolume();
        triggerTime = customAlarm.getTriggerTime();
        createTime(customAlarm.getHour(), customAlarm.getMinute());
    }
    /**
     * Takes the legacy fields, then addNewVersionAlarmFiled supplies the days, vibration,
     * auto-stop, snooze interval, volume and triggerTime; snoozeAlarm stays null.
     */
    public CustomAlarm(LegacyAlarm legacyAlarm) {
        unique_id = legacyAlarm.getUniqueId();
        time = legacyAlarm.getTime();
        hour = legacyAlarm.getHour();
        minute = legacyAlarm.getMinute();
        musicTitle = legacyAlarm.getMusicTitle();
        musicUriString = legacyAlarm.getMusicUriString();
        isActive = legacyAlarm.isActive();
        isSnoozeActive = legacyAlarm.isSnoozeActive();
        addNewVersionAlarmFiled();
    }

    /**
     * The hour and minute of -1 are placeholders that the calling constructor overwrites before
     * triggerTime is computed.
     */
    private void initDefault() {
        unique_id = UUID.randomUUID().toString();
        time = "";
        hour = -1;
        minute = -1;
        musicTitle = "デフォルトの音楽";
        musicUriString = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
        isActive = true;
        isSnoozeActive = true;
        snoozeAlarm = null;

        isVibration = false;
        isAutoStop = false;
        snoozeInterval = 5; //5分
        volume = 50; //50%
        triggerTime = 0;
    }

    /**
     * Fills the fields a LegacyAlarm lacks: all seven days on, so a converted alarm repeats daily;
     * vibration and auto-stop on; volume 50; and a snooze interval of 5 or 0 following
     * isSnoozeActive. triggerTime is computed last because it depends on the days set here.
     */
    public void addNewVersionAlarmFiled() {
        alarmDaysFlag = new boolean[]{true,true,true,true,true,true,true};
        isVibration = true;
        isAutoStop = true;
        if (isSnoozeActive) {
            snoozeInterval = 5; //初期値5分
        } else {
            snoozeInterval = 0; //スヌーズOFF時、0に設定
        }
        volume = 50;
        triggerTime = getNextTriggerTime();
    }

    /**
     * The snooze time is now plus interval minutes, truncated to the minute: at 23:58 with
     * interval 5 it is 00:03, and the snooze's trigger lands on the following day. An existing
     * snooze is moved with updateTime and keeps its id; otherwise a new one-shot alarm is made.
     */
    public void createSnoozeAlarmWithInterval(int interval) {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, interval);
        now.set(Calendar.SECOND, 0);
        if (snoozeAlarm == null) {
            snoozeAlarm = new CustomAlarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        } else {
            snoozeAlarm.updateTime(now.get(Calendar.HOUR_OF_DAY),now.get(Calendar.MINUTE));
        }
    }

    /**
     * Hours below 10 stay unpadded while minutes always get two digits: (7, 5) gives "7:05" and
     * (13, 0) gives "13:00".
     */
    public void createTime(int hour, int minute) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        if (hour < 10) {
            time = String.valueOf(hour) + ":" + decimalFormat.format(minute);
        } else {
            time = decimalFormat.format(hour) + ":" + decimalFormat.format(minute);
        }
    }

    public void destorySnoozeAlarm() {
        snoozeAlarm = null;
    }

    public boolean[] getAlarmDaysFlag() {

        return alarmDaysFlag;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public String getMusicUriString() {
        return musicUriString;
    }

    /**
     * Starts from today at hour:minute with seconds zeroed. Without repeat days, a time at or
     * before now moves to tomorrow: at 08:30, an alarm for 07:00 yields tomorrow at 07:00.
     */
    public long getNextTriggerTime() {

        Calendar triggerTime = Calendar.getInstance();
        triggerTime.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.SECOND, 0);
        triggerTime.set(Calendar.HOUR_OF_DAY, getHour());
        triggerTime.set(Calendar.MINUTE, getMinute());
        if (!hasAlarmDay()) {
            if (triggerTime.getTimeInMillis() <= now.getTimeInMillis()) {
                triggerTime.add(Calendar.DAY_OF_YEAR, 1);
            }
        } else {
            // Walks at most seven days and stops on the first flagged day whose time is still
            // ahead. A Monday-only 07:00 alarm checked on Sunday at 08:00 skips Sunday and stops
            // on Monday at 07:00. If only today is flagged and its time has passed, all seven
            // steps run and the result is the same weekday next week.
            for (int i = 0; i < CALENDER_DAY_OF_WEEK.length; i++) {
                if (isAlarmDay(triggerTime.get(Calendar.DAY_OF_WEEK))) {
                    if (now.getTimeInMillis() >= triggerTime.getTimeInMillis()) {
                        triggerTime.add(Calendar.DAY_OF_YEAR, 1);
                    } else {
                        break;
                    }
                } else {
                    triggerTime.add(Calendar.DAY_OF_YEAR, 1);
                }
            }
        }
        return triggerTime.getTimeInMillis();
    }

    public CustomAlarm getSnoozeAlarm() {
        return snoozeAlarm;
    }

    public int getSnoozeInterval() {
        return snoozeInterval;
    }

    public String getTime() {
        return time;
    }

    /**
     * 次回再生時刻
     */
    public long getTriggerTime() {
        return triggerTime;
    }

    public String getUniqueId() {
        return unique_id;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * True when any of the seven days is set; false gives one-shot handling in getNextTriggerTime
     * and in the notify services.
     */
    public boolean hasAlarmDay() {
        boolean hasDay = false;
        for (boolean b : alarmDaysFlag) {
            hasDay = b || hasDay;
        }
        return hasDay;
    }

    /**
     * Maps a Calendar weekday constant to its slot, SUNDAY to 0 through SATURDAY to 6, or returns
     * -1 for any other value. On -1, isAlarmDay answers false and setAlarmDay ignores the call.
     */
    public int indexOfDay(int day) {
        int result = 0;
        for (int i : CALENDER_DAY_OF_WEEK) {
            if (i == day) {
                return result;
            }
            result++;
        }
        return -1;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAlarmDay(int day) {
        int index = indexOfDay(day);
        if (index >= 0) {
            return alarmDaysFlag[index];
        }
        return false;
    }

    public boolean isAutoStop() {
        return isAutoStop;
    }

    public boolean isSnoozeActive() {
        return isSnoozeActive;
    }

    /**
     * Compares repeat days, active state, vibration, auto-stop, time, volume, snooze interval and
     * music URI. The id, music title, snooze flag, snooze alarm and triggerTime are not compared.
     * The other alarm's days array must be at least as long as this one's.
     */
    public boolean isTheSameSetting(CustomAlarm other) {
        for (int i = 0; i < alarmDaysFlag.length; i++) {
            if (alarmDaysFlag[i] != other.alarmDaysFlag[i]) {
                return false;
            }
        }
        return (isActive == other.isActive() &&
                isVibration == other.isVibration &&
                isAutoStop == other.isAutoStop() &&
                hour == other.getHour() &&
                minute == other.getMinute() &&
                volume == other.getVolume() &&
                snoozeInterval == other.getSnoozeInterval() &&
                musicUriString.equals(other.getMusicUriString())
        );
    }

    /**
     * Hour and minute only; repeat days and id are ignored.
     */
    public boolean isTheSameTime(CustomAlarm other) {
        return other.getHour() == getHour() && other.getMinute() == getMinute();
    }

    public boolean isVibration() {
        return isVibration;
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setAlarmDay(int day, boolean isAlarm) {
        int index = indexOfDay(day);
        if (index >= 0) {
            alarmDaysFlag[index] = isAlarm;
        }
    }

    /**
     * Keeps the caller's array itself, so later changes to that array change this alarm;
     * triggerTime is not recomputed.
     */
    public void setAlarmDaysFlag(boolean[] alarmDaysFlag) {
        this.alarmDaysFlag = alarmDaysFlag;
    }

    public void setAutoStop(boolean isAutoStop) {
        this.isAutoStop = isAutoStop;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public void setMusicUriString(String musicUriString) {
        this.musicUriString = musicUriString;
    }

    public void setSnoozeActive(boolean isSnoozeActive) {
        this.isSnoozeActive = isSnoozeActive;
    }

    public void setSnoozeInterval(int interval) {
        snoozeInterval = interval;
    }

    /**
     * Recomputes triggerTime from the current hour, minute and days; this is needed after setHour,
     * setMinute or day changes.
     */
    public void setTriggerTime() {
        triggerTime = getNextTriggerTime();
    }

    public void setUniqueId(String unique_id) {
        this.unique_id = unique_id;
    }

    public void setVibration(boolean isVibration) {
        this.isVibration = isVibration;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        return "id = " + unique_id +
                ", hour = " + hour +
                ", minute = " + minute +
                ", musicTitle = " + musicTitle +
                ", volume = " + volume +
                ", isActive = " + isActive +
                ", snoozeInterval = " + snoozeInterval +
                ", isAutoStop = " + isAutoStop +
                ", isVibration = " + isVibration;
    }

    public void updateMusic(String musicTitle, String musicUriString) {
        this.musicTitle = musicTitle;
        this.musicUriString = musicUriString;
    }

    /**
     * Runs createTime, sets the fields, then runs getNextTriggerTime, in that order, because the
     * trigger reads the new hour and minute.
     */
    public void updateTime(int hour, int minute) {
        createTime(hour, minute);
        this.hour = hour;
        this.minute = minute;
        triggerTime = getNextTriggerTime();
    }
}
