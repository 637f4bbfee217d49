/*
 * Tests choosing a preset track for the ringtone and notification squares and writing it into the
 * phone's system settings. RingFlow.setWriteSettingsAllowed decides whether the app may write
 * those settings. The first test allows it from the start. The second refuses it and walks through
 * the app's permission dialog, the system's write-settings screen and the result that returns from
 * it. After each successful set the app is back on the setting screen, and the square's title is
 * checked against Settings.System through RingFlow.systemSetting.
 */
package ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.fragment.RingtoneSettingFragment;

/** The setting screen's squares, choosing a preset and setting it on the phone. */
@RunWith(RobolectricTestRunner.class)
public class RingRingtoneSetTest {

    private AppDriver app;

    @After
    public void tearDown() {
        RingFlow.close(app);
    }

    private void openSettingScreen() {
        app = AppDriver.launch();
        app.click(R.id.top_default_ringtone);
        // Later reads of the squares assume this screen, so the test fails here if the top square
        // led elsewhere.
        assertTrue(app.currentScreen() instanceof RingtoneSettingFragment);
    }

    @Test
    public void presetTrackBecomesRingtoneAndAnotherTheNotificationSound() {
        RingFlow.setWriteSettingsAllowed(true);
        openSettingScreen();
        // Before any choice is made, both squares show the unset text.
        assertEquals("未設定", RingFlow.squareMusic(app, R.id.ringtone_setting_square));
        assertEquals("未設定", RingFlow.squareMusic(app, R.id.notification_setting_square));

        app.click(R.id.ringtone_setting_square);
        assertTrue(app.visibleTexts().contains("着信音を選ぶ"));
        RingFlow.tapTrack(app, "あさのベル");
        assertEquals("「あさのベル」を着信音に設定しますか？", RingFlow.dialogMessage());
        // Confirming writes the track's library URI as the system ringtone.
        RingFlow.confirmSet(app);

        assertEquals(RingFlow.libraryUri("あさのベル").toString(), RingFlow.systemSetting(Settings.System.RINGTONE));
        assertTrue(app.currentScreen() instanceof RingtoneSettingFragment);
        assertEquals("あさのベル", RingFlow.squareMusic(app, R.id.ringtone_setting_square));
        assertTrue(app.visibleTexts().contains("設定しました"));

        app.click(R.id.notification_setting_square);
        RingFlow.tapTrack(app, "ピコン");
        RingFlow.confirmSet(app);

        assertEquals(RingFlow.libraryUri("ピコン").toString(), RingFlow.systemSetting(Settings.System.NOTIFICATION_SOUND));
        // Setting the notification sound leaves the ringtone written earlier unchanged.
        assertEquals(RingFlow.libraryUri("あさのベル").toString(), RingFlow.systemSetting(Settings.System.RINGTONE));
        assertEquals("あさのベル", RingFlow.squareMusic(app, R.id.ringtone_setting_square));
        assertEquals("ピコン", RingFlow.squareMusic(app, R.id.notification_setting_square));
    }

    /**
     * Without write permission, confirming a track opens the app's permission dialog instead of
     * writing anything. The helper returns that dialog so a test can press either button. It
     * expects the track list to be on screen, which it still is after each refusal.
     */
    private AlertDialog chooseRingtoneWithoutPermission() {
        RingFlow.tapTrack(app, "ひるのチャイム");
        RingFlow.confirmSet(app);
        return (AlertDialog) RingFlow.shownDialog();
    }

    @Test
    public void writeSettingsRefusedThenGranted() {
        RingFlow.setWriteSettingsAllowed(false);
        openSettingScreen();
        app.click(R.id.ringtone_setting_square);

        // "no" in the app's own dialog: nothing is written
        chooseRingtoneWithoutPermission().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.idle();
        assertTrue(app.visibleTexts().contains("設定できませんでした"));
        assertNull(RingFlow.systemSetting(Settings.System.RINGTONE));
        // The failure message is temporary; after 5000 ms of driven time it is gone.
        app.runFor(5000);
        assertFalse(app.visibleTexts().contains("設定できませんでした"));

        // to the phone's settings, where the user does not allow it; the list stays for another try
        chooseRingtoneWithoutPermission().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        // The positive button starts the system write-settings screen for result. Its data names
        // this package in the form package:<name>.
        ShadowActivity.IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertEquals("package:" + app.activity.getPackageName(), request.intent.getDataString());
        // A cancelled result leaves the ringtone unwritten and shows the failure message again.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        app.idle();
        assertTrue(app.visibleTexts().contains("設定できませんでした"));
        assertNull(RingFlow.systemSetting(Settings.System.RINGTONE));

        // again, and this time the user allows it
        chooseRingtoneWithoutPermission().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        request = shadowOf(app.activity).getNextStartedActivityForResult();
        // Permission is granted before the result arrives, so the app finds it allowed when
        // handling RESULT_OK.
        RingFlow.setWriteSettingsAllowed(true);
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // 3000 ms of driven time lets the app finish writing and return to the setting screen.
        app.runFor(3000);
        assertEquals(RingFlow.libraryUri("ひるのチャイム").toString(), RingFlow.systemSetting(Settings.System.RINGTONE));
        assertTrue(app.currentScreen() instanceof RingtoneSettingFragment);
        assertEquals("ひるのチャイム", RingFlow.squareMusic(app, R.id.ringtone_setting_square));
    }
}
