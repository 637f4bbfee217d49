package app.utility;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import app.ringtone.MusicType;
import jp.lorvevel.ringtone.papatto.app.service.NotificationListenerService;

/**
 * Gets the app ready to play a newly chosen LINE sound: the LINE sounds are played by the
 * notification listener, which is asked to bind again when the user has granted it access.
 */
public abstract class RingtoneSetup {

    /**
     * Types other than the two LINE ones do nothing.
     */
    public static void prepare(MusicType musicType, Context context) {
        boolean lineSound = musicType == MusicType.line_ringtone || musicType == MusicType.line_notification;
        // requestRebind exists only from Android 7.0 (API 24). It is asked for only once the user
        // has granted notification access.
        if (lineSound && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && NotificationListenerHelper.isListenerEnabled(context)) {
            android.service.notification.NotificationListenerService.requestRebind(
                    new ComponentName(context, NotificationListenerService.class));
        }
    }
}
