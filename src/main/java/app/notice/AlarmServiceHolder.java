/*
 * Keeps one shared holder that records the alarm notification service and a stored alarm. Access
 * goes through Companion.getInstance, which creates the holder once. setAlarm stores a new
 * CustomAlarm built from its argument rather than the caller's own object. The service reference
 * is set and cleared by callers, and hasService reports whether one is held.
 */
package app.notice;

import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;
import jp.lorvevel.ringtone.papatto.app.service.AlarmNotifyIntentService;

public final class AlarmServiceHolder {
    public static final Companion Companion = new Companion();
    private static AlarmServiceHolder instance;
    private CustomAlarm alarm;
    private AlarmNotifyIntentService service;

    public static final class Companion {
        private Companion() {
        }

        public final AlarmServiceHolder getInstance() {
            // Reads the static field once without locking. The second read inside the synchronized
            // block keeps two threads that both saw null from each creating and publishing a
            // separate holder.
            AlarmServiceHolder instance = AlarmServiceHolder.instance;
            if (instance == null) {
                synchronized (this) {
                    instance = AlarmServiceHolder.instance;
                    if (instance == null) {
                        AlarmServiceHolder holder = new AlarmServiceHolder();
                        AlarmServiceHolder.instance = holder;
                        instance = holder;
                    }
                }
            }
            return instance;
        }
    }

    public final CustomAlarm getAlarm() {
        return this.alarm;
    }

    public final boolean hasService() {
        // True only while a non-null service has been passed to setService and clearService has
        // not been called since.
        if (this.service != null) {
            return true;
        }
        return false;
    }

    public final void clearService() {
        this.service = null;
    }

    /**
     * Sets the field itself, because setAlarm ignores null.
     */
    public final void clearAlarm() {
        this.alarm = null;
    }

    public final void setAlarm(CustomAlarm customAlarm) {
        if (customAlarm != null) {
            // Stores a CustomAlarm constructed from the argument, not the argument itself.
            this.alarm = new CustomAlarm(customAlarm);
        }
    }

    public final void setService(AlarmNotifyIntentService alarmNotifyIntentService) {
        this.service = alarmNotifyIntentService;
    }
}
