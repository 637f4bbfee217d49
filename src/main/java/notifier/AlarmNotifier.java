/*
 * Wraps the NotificationManager passed to the constructor: createChannel registers a channel once,
 * and show posts or replaces the notification with that tag and id, so callers never touch the
 * manager directly.
 */
package notifier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Posts the alarm notification and registers its channel.
 */
public class AlarmNotifier {

    private final NotificationManager notificationManager;

    public AlarmNotifier(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    public void createChannel(NotificationChannel channel) {
        notificationManager.createNotificationChannel(channel);
    }

    public void show(String tag, int id, Notification notification) {
        notificationManager.notify(tag, id, notification);
    }
}
