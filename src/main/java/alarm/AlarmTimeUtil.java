package alarm;

import android.content.Context;

import jp.lorvevel.ringtone.papatto.R;

/**
 * Time left until an alarm rings, split into days, hours and minutes, and the message that tells
 * it ("アラームは1日2時間3分後に鳴ります").
 */
public abstract class AlarmTimeUtil {

    private static final long MINUTE_MILLIS = 60 * 1000;
    private static final int MINUTES_PER_HOUR = 60;
    private static final int MINUTES_PER_DAY = 24 * MINUTES_PER_HOUR;

    /**
     * Both times are whole minutes apart up to their milliseconds, so the difference is rounded
     * to the nearest minute.
     */
    private static long minutesUntil(long nowMillis, long triggerMillis) {
        // Math.round takes halves up: 90,000 ms gives 2 minutes and 89,999 ms gives 1. Each part
        // below is cut from this one rounded count.
        return Math.round((triggerMillis - nowMillis) / (double) MINUTE_MILLIS);
    }

    public static int daysBetween(long nowMillis, long triggerMillis) {
        // Example: 1 day 2 hours 3 minutes is 1563 minutes, and 1563 / 1440 gives 1.
        return (int) (minutesUntil(nowMillis, triggerMillis) / MINUTES_PER_DAY);
    }

    public static int hoursBetween(long nowMillis, long triggerMillis) {
        // 1563 % 1440 = 123, and 123 / 60 gives 2.
        return (int) (minutesUntil(nowMillis, triggerMillis) % MINUTES_PER_DAY / MINUTES_PER_HOUR);
    }

    public static int minutesBetween(long nowMillis, long triggerMillis) {
        // A day is whole hours, so % 60 alone gives the minutes: 1563 % 60 = 3.
        return (int) (minutesUntil(nowMillis, triggerMillis) % MINUTES_PER_HOUR);
    }

    /**
     * Parts that are 0 are left out, e.g. 0 days, 8 hours, 0 minutes gives "8時間".
     */
    public static String formatRemainingTime(Context context, int days, int hours, int minutes) {
        StringBuilder remaining = new StringBuilder();
        if (days > 0) {
            remaining.append(context.getString(R.string.alarm_remaining_days, days));
        }
        if (hours > 0) {
            remaining.append(context.getString(R.string.alarm_remaining_hours, hours));
        }
        // When every part is 0, "0分" is written, so the message is never left empty.
        if (minutes > 0 || remaining.length() == 0) {
            remaining.append(context.getString(R.string.alarm_remaining_minutes, minutes));
        }
        return context.getString(R.string.alarm_remaining_message, remaining.toString());
    }
}
