/*
 * Reschedules every stored alarm through the AlarmStore singleton whenever any broadcast reaches
 * this receiver, whatever its action.
 */
package jp.lorvevel.ringtone.papatto.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notice.AlarmStore;

public class AlarmResetTimingReceiver extends BroadcastReceiver {
    public AlarmResetTimingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmStore.getInstance(context).rescheduleAll();
    }
}
