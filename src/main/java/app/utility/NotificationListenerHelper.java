/*
 * Checks notification access and recognizes notifications and texts from one package by matching
 * resource strings, then plays a notification sound or a looping ringtone for them. A single
 * instance, created on first use with the first context given, owns a player and a sound resolver.
 * The ringtoneActive flag links the play and stop methods: while a ringtone plays, further
 * ringtone and notification sounds are skipped, and either stop method clears the flag so playback
 * can start again.
 */
package app.utility;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import app.ringtone.ActionDialog;
import app.ringtone.MusicType;
import app.ringtone.RingtonePlayer;
import jp.lorvevel.ringtone.papatto.R;

/**
 * Helper class for notification listener.
 */
public class NotificationListenerHelper {

    public static boolean isListenerEnabled(Context context) {
        // The secure setting holds the enabled listeners as a colon-separated list of component
        // names that begin with their package name.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (flat != null && !"".equals(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final String name = names[i];
                // A prefix match, so a component of this package enables the check whatever its
                // class name.
                if (name.startsWith(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static, yet assigned in the instance constructor; the singleton sets them once.
     */
    private static RingtonePlayer ringtonePlayer;
    private static ActionDialog soundResolver;

    private boolean ringtoneActive;
    private boolean playing;
    private Context context;

    private static NotificationListenerHelper instance = null;

    private NotificationListenerHelper(Context context) {
        this.context = context;
        ringtonePlayer = createPlayer();
        soundResolver = createResolver();
    }

    /**
     * Creation is synchronized and checked twice, so only the first caller's context is used.
     */
    public static NotificationListenerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationListenerHelper.class) {
                if (instance == null) {
                    instance = new NotificationListenerHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Called from the constructor, so an override runs before any subclass fields are set.
     */
    protected RingtonePlayer createPlayer() {
        return new RingtonePlayer(context);
    }

    protected ActionDialog createResolver() {
        return new ActionDialog(context);
    }

    public boolean isCallEventText(String text) {
        // Matches by substring against a localized resource string, so the result depends on the
        // device language.
        if (text.contains(context.getString(R.string.notification_listener_text_line_voip_event_called))) {
            return true;
        }
        return false;

    }

    /**
     * Checks the same four resource strings as isVoipStatusText, so the two give the same result
     * for any text.
     */
    public boolean isVoipEventText(String text) {
        return text.contains(context.getString(R.string.notification_listener_text_line_voip_event1)) || text.contains(context.getString(R.string.notification_listener_text_line_voip_event3))
                || text.contains(context.getString(R.string.notification_listener_text_line_voip_event2)) || text.contains(context.getString(R.string.notification_listener_text_line_voip_event4));
    }

    public boolean isVoipStatusText(String text) {
        return text.contains(context.getString(R.string.notification_listener_text_line_voip_event1)) || text.contains(context.getString(R.string.notification_listener_text_line_voip_event3))
                || text.contains(context.getString(R.string.notification_listener_text_line_voip_event2)) || text.contains(context.getString(R.string.notification_listener_text_line_voip_event4));
    }

    public boolean isLinePackageNotification(StatusBarNotification notification) {
        String linePackage = context.getString(R.string.notification_listener_package_line);
        // Compares the exact package name with the one stored in resources.
        if (notification.getPackageName().equals(linePackage)) {
            return true;
        }
        return false;
    }

    public void playNotificationSound() {
        try {
            Uri alertSound = soundResolver.getSoundUri(MusicType.line_notification);
            // Skipped while a ringtone is active, so a notification sound never plays over it.
            if (alertSound != null && !ringtoneActive) {
                // Plays once on the notification stream with a volume argument of 5, against 60
                // and looping for the ringtone.
                ringtonePlayer.play(AudioManager.STREAM_NOTIFICATION, alertSound, 5f, false);
            }
        } catch (NullPointerException e) {
            AppLog.log("[notification_listener] null pointer exception");
        }
    }

    public void playRingtone() {
        // Keeps a second call from restarting a ringtone that is already playing.
        if (ringtoneActive) {
            return;
        }
        try {
            Uri alertSound;
            alertSound = soundResolver.getSoundUri(MusicType.line_ringtone);
            if (alertSound != null) {
                // Set before play, so the flag blocks further sound requests from this point on.
                ringtoneActive = true;
                playing = true;
                ringtonePlayer.play(AudioManager.STREAM_RING, alertSound, 60f, true);

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            AppLog.log("[notification_listener] null pointer exception");
        }
    }

    public void stopRingtone() {
        ringtoneActive = false;
        // Clears the flag before stopping, so the next playRingtone call starts again.
        ringtonePlayer.stop(false);
    }

    public void pauseRingtone() {
        ringtoneActive = false;
        // Same as stopRingtone except for the true argument passed to the player's stop.
        ringtonePlayer.stop(true);
    }
}
