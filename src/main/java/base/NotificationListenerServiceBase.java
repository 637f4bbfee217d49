package base;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import app.utility.NotificationListenerHelper;

/**
 * Listens to LINE's notifications (once the user grants notification access): an incoming call
 * rings the chosen LINE ringtone until the call is answered, ends or is missed; any other LINE
 * notification, a message, plays the chosen LINE notification sound.
 */
public abstract class NotificationListenerServiceBase extends android.service.notification.NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        NotificationListenerHelper helper = NotificationListenerHelper.getInstance(getApplicationContext());
        if (!helper.isLinePackageNotification(notification)) {
            return;
        }
        // A missing or null title or text becomes "", so the joined text is never null.
        String text = textOf(notification);
        // The VoIP status check comes first, so a text that matches both checks pauses the
        // ringtone instead of ringing it.
        if (helper.isVoipStatusText(text)) {
            helper.pauseRingtone();
        } else if (helper.isCallEventText(text)) {
            helper.playRingtone();
        } else {
            helper.playNotificationSound();
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        NotificationListenerHelper helper = NotificationListenerHelper.getInstance(getApplicationContext());
        if (!helper.isLinePackageNotification(notification)) {
            return;
        }
        String text = textOf(notification);
        // The ringtone stops only when a call or VoIP notification is removed. Removed messages
        // are ignored.
        if (helper.isCallEventText(text) || helper.isVoipEventText(text)) {
            helper.stopRingtone();
        }
    }

    private String textOf(StatusBarNotification notification) {
        Bundle extras = notification.getNotification().extras;
        return extras.getCharSequence(Notification.EXTRA_TITLE, "") + "\n" + extras.getCharSequence(Notification.EXTRA_TEXT, "");
    }
}
