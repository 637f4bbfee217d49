/*
 * Checks through Robolectric what a long press does on the setting screen's squares. Each test
 * launches the app and opens the setting screen from the top screen. It then long-presses a square
 * and reads the latest dialog and the next started activity to see what followed. After every
 * test, tearDown hands the app to RingFlow.close.
 */
package ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.fragment.RingtoneSettingFragment;

/** Long presses on the setting screen's squares. */
@RunWith(RobolectricTestRunner.class)
public class RingLongPressTest {

    /**
     * Set only by openSettingScreen. If a test fails before opening the screen, tearDown passes
     * RingFlow.close a null app.
     */
    private AppDriver app;

    @After
    public void tearDown() {
        RingFlow.close(app);
    }

    private void openSettingScreen() {
        app = AppDriver.launch();
        app.click(R.id.top_default_ringtone);
    }

    /**
     * app.idle runs whatever the long click queued, so the following assertions see the resulting
     * dialog or started activity.
     */
    private void longPress(int viewId) {
        app.activity.findViewById(viewId).performLongClick();
        app.idle();
    }

    @Test
    public void longPressOnRingtoneOrNotificationLeadsToTheSystemSoundSettings() {
        openSettingScreen();

        longPress(R.id.notification_setting_square);
        assertTrue(RingFlow.dialogMessage().contains("通知音"));
        // The secondary button only closes the dialog. Unlike the primary button used below, it
        // starts no activity.
        RingFlow.clickDialog(app, R.id.dialog_common_btn_secondary);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        longPress(R.id.ringtone_setting_square);
        assertTrue(RingFlow.dialogMessage().contains("着信音"));
        RingFlow.clickDialog(app, R.id.dialog_common_btn_primary);
        // Robolectric's getNextStartedActivity takes the intent off its queue of started
        // activities. Here it must carry the system sound-settings action.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_SOUND_SETTINGS, started.getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void longPressOnLineSquareResetsOnlyAStoredChoice() {
        // The app looks for this package name before the line squares can be used.
        // forgetLineVersion and allowNotificationAccess set the remaining preconditions before the
        // screen opens.
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.versionName = "13.4.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
        RingFlow.forgetLineVersion();
        RingFlow.allowNotificationAccess();
        openSettingScreen();

        // Stores a choice for the line ringtone square first, so the reset later has something to
        // clear.
        app.click(R.id.line_ringtone_setting_square);
        RingFlow.tapTrack(app, "ポロン");
        assertEquals("「ポロン」をLINE通話の着信音に設定しますか？", RingFlow.dialogMessage());
        RingFlow.confirmSet(app);
        assertTrue(app.currentScreen() instanceof RingtoneSettingFragment);
        assertEquals("ポロン", RingFlow.squareMusic(app, R.id.line_ringtone_setting_square));

        // nothing stored for LINE talk: no reset dialog
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(R.id.line_talk_setting_square);
        // Compares by identity: any dialog the press opened would become the latest one, and the
        // earlier confirm dialog must also be closed by now.
        assertTrue(before == ShadowDialog.getLatestDialog() && !before.isShowing());

        // This square holds a choice, so its long press asks to reset it. The primary button
        // clears the choice, and the square shows the unset text again.
        longPress(R.id.line_ringtone_setting_square);
        RingFlow.clickDialog(app, R.id.dialog_common_btn_primary);
        assertTrue(app.currentScreen() instanceof RingtoneSettingFragment);
        assertEquals("未設定", RingFlow.squareMusic(app, R.id.line_ringtone_setting_square));
    }
}
