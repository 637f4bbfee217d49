/*
 * Fills BaseContentDialog with the notification-access message and an open button that launches
 * the system's notification-listener settings.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import jp.lorvevel.ringtone.papatto.R;

/**
 * Tells that LINE's sounds need the notification access, and opens the system's screen for it.
 */
public class SimpleContentDialog extends BaseContentDialog {

    public SimpleContentDialog(Context context) {
        super(context);
    }

    @Override
    int getMessage() {
        return R.string.dialog_notification_access_message;
    }

    @Override
    int getPrimaryText() {
        return R.string.dialog_notification_access_open;
    }

    @Override
    void onPrimary() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // The constructor accepts any Context, and starting an activity from a non-activity
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
