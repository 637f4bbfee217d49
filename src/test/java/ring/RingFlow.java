package ring;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.ringtone.MusicLibraryManager;
import app.ringtone.MusicTrack;
import app.utility.LineVersionChecker;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.service.NotificationListenerService;

/**
 * Steps of the ringtone tests, done as a user does them: tapping a track of the music list,
 * answering the newest dialog, allowing or refusing "change system settings" in the phone's
 * settings; and what the phone holds afterwards.
 */
public class RingFlow {

    /** Taps the row of the music list whose title is given. */
    public static void tapTrack(AppDriver app, String title) {
        ListView list = app.activity.findViewById(R.id.music_list);
        assertNotNull("music list on screen", list);
        int position = positionOf(list, title);
        // Builds a fresh row for the position, with no view to reuse, and passes the position as
        // the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.idle();
    }

    public static int positionOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every item must be a MusicTrack. The first row with the title wins.
            if (((MusicTrack) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                return i;
            }
        }
        throw new AssertionError("no track " + title + " in the list");
    }

    /** The dialog on screen now. */
    public static Dialog shownDialog() {
        // The newest dialog may already be dismissed, so it must also be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("a dialog is showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    /** The message of the dialog on screen (the app's common dialog layout). */
    public static String dialogMessage() {
        return ((TextView) shownDialog().findViewById(R.id.dialog_common_message)).getText().toString();
    }

    /** The track title a square of the setting screen shows. */
    public static String squareMusic(AppDriver app, int squareId) {
        return ((TextView) app.activity.findViewById(squareId).findViewById(R.id.ringtone_square_music)).getText().toString();
    }

    /** Taps a button of the dialog on screen. */
    public static void clickDialog(AppDriver app, int buttonId) {
        shownDialog().findViewById(buttonId).performClick();
        app.idle();
    }

    /** Confirms the set dialog and lets the result close by itself. */
    public static void confirmSet(AppDriver app) {
        clickDialog(app, R.id.dialog_common_btn_primary);
        // 3000 ms lets the result dialog close by itself, with the window drawn each frame.
        app.runFor(3000);
    }

    /** Whether the phone's settings let the app change system settings. */
    public static void setWriteSettingsAllowed(boolean allowed) {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        // MODE_ERRORED stands for refusal. The mode applies to this app's uid and package only.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), context.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Gives the app notification access, as the phone's settings do. */
    public static void allowNotificationAccess() {
        Context context = RuntimeEnvironment.getApplication();
        // The setting lists listener components as package/class; this value names only the app's
        // own listener.
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                context.getPackageName() + "/" + NotificationListenerService.class.getName());
    }

    public static String systemSetting(String name) {
        // Null when the setting was never written.
        return Settings.System.getString(RuntimeEnvironment.getApplication().getContentResolver(), name);
    }

    public static Uri libraryUri(String title) {
        // The first library track with the title wins.
        for (MusicTrack track : MusicLibraryManager.getInstance(RuntimeEnvironment.getApplication()).getUniqueTracks()) {
            if (track.getTitle().equals(title)) {
                return track.getUri();
            }
        }
        throw new AssertionError("no track " + title + " in the library");
    }

    /** Forgets the LINE version read by an earlier test (the checker keeps it for the process). */
    public static void forgetLineVersion() {
        // For a fresh read within one test; newProcess clears it only at a test's first start.
        ReflectionHelpers.setStaticField(LineVersionChecker.class, "instance", null);
    }

    /** Ends the app, so that its screens leave the event bus before the next test. */
    public static void close(AppDriver app) {
        // Null when the test failed before starting the app, or when it has already ended the app
        // itself.
        if (app == null) {
            return;
        }
        // Lifecycle order matters: the activity is paused, then stopped, then destroyed.
        app.controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }
}
