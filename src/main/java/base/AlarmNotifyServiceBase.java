package base;

import android.app.IntentService;
import android.content.Intent;

import jp.lorvevel.ringtone.papatto.app.activity.AlarmNotifyActivity;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

/**
 * Service that is started when an alarm goes off; opens the alarm screen for an alarm.
 */
public abstract class AlarmNotifyServiceBase extends IntentService {

    public AlarmNotifyServiceBase() {
        // The name is given to the service's worker thread.
        super("AlarmNotifyIntentService");
    }

    /**
     * The same extra and type as the activity intent AlarmScheduler builds below Android 10.
     */
    protected Intent createAlarmScreenIntent(CustomAlarm alarm) {
        Intent intent = new Intent(this, AlarmNotifyActivity.class);
        intent.putExtra("parent_custom_alarm_id", alarm.getUniqueId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A service is not an activity, so it needs NEW_TASK to start one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Extras do not count when intents are compared, but the type does. Putting the id in the
        // type keeps each alarm's intent distinct.
        intent.setType("intent_type_add_const" + alarm.getUniqueId());
        return intent;
    }

    protected void launchAlarmScreen(CustomAlarm alarm) {
        startActivity(createAlarmScreenIntent(alarm));
    }
}
