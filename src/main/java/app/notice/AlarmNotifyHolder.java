/*
 * Keeps one shared holder with references to the alarm notification activity on screen and to an
 * alarm. Callers set the activity and clear either reference when they are done with it.
 */
package app.notice;

import jp.lorvevel.ringtone.papatto.app.activity.AlarmNotifyActivity;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

public class AlarmNotifyHolder {
    private static AlarmNotifyHolder instance;
    private CustomAlarm alarm;
    private AlarmNotifyActivity activity;

    private AlarmNotifyHolder() {
    }

    /**
     * Builds the holder on the first call and returns that same object on every later call.
     */
    public static AlarmNotifyHolder getInstance() {
        if (instance == null) {
            instance = new AlarmNotifyHolder();
        }
        return instance;
    }


    public void clearActivity() {
        activity = null;
    }

    public void clearAlarm() {
        alarm = null;
    }

    public void setActivity(AlarmNotifyActivity alarmNotifyActivity) {
        activity = alarmNotifyActivity;
    }
}
