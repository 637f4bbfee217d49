package ringtone.intent;

/**
 * An alarm as older versions saved it under "preference_alarm_list"; the field names are the
 * JSON keys, the same as the first fields of CustomAlarm.
 */
public class LegacyAlarm {
    /**
     * No field is ever set in this class, so renaming one changes the JSON key its value is read
     * from.
     */
    private String unique_id;
    private String time;
    private int hour;
    private int minute;
    private String musicTitle;
    private String musicUriString;
    private boolean isActive;
    private boolean isSnoozeActive;

    public String getUniqueId() {
        return unique_id;
    }

    public String getTime() {
        return time;
    }

    /**
     * hour and minute come back exactly as stored, with no range check.
     */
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

    public boolean isActive() {
        return isActive;
    }

    public boolean isSnoozeActive() {
        return isSnoozeActive;
    }
}
