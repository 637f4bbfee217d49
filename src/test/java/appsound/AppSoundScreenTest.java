/*
 * Drives the app-sound screen and the set-music overview through AppDriver. Before launch, each
 * test sets an empty SIM operator name and clears the LINE version through RingFlow, and may
 * install the package jp.naver.line.android through the shadow package manager. Tracks are chosen
 * through MusicPickerFragment with RingFlow, and the checks read both the square titles and
 * ActionDialog.getSoundUri. Resets go through a long press and the dialog's primary button.
 * tearDown closes the app and clears the version again.
 */
package appsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.SimpleContentDialog;
import app.fragment.MusicPickerFragment;
import app.ringtone.ActionDialog;
import app.ringtone.MusicType;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.fragment.SetMusicFragment;
import jp.lorvevel.ringtone.papatto.app.fragment.SquareAppRingtoneFragment;
import ring.RingFlow;

/** The app-sound screen and the set-music overview. */
@RunWith(RobolectricTestRunner.class)
public class AppSoundScreenTest {
    private AppDriver app;

    @After
    public void tearDown() {
        RingFlow.close(app);
        // The LINE version read here must not reach the next test.
        RingFlow.forgetLineVersion();
    }

    private void openAppSoundScreen() {
        // Both settings are made before launch, so the screen reads them when it opens.
        withoutCarrierSim();
        RingFlow.forgetLineVersion();
        app = AppDriver.launch();
        app.openDrawerItem(R.id.nav_app_ringtone);
        assertTrue(app.currentScreen() instanceof SquareAppRingtoneFragment);
    }

    @Test
    public void gmailChoiceIsStoredShownAndResetWhileLineSquaresSayLineIsMissing() {
        openAppSoundScreen();
        // With the package not installed, both LINE squares show the unsupported label; the empty
        // operator name gives the carrier-mail square its own label.
        assertEquals("LINE未対応", squareTitle(R.id.smt_square_line_ringtone));
        assertEquals("LINE未対応", squareTitle(R.id.smt_square_line_notification));
        assertEquals("対応していません", squareTitle(R.id.smt_square_carrier_mail));
        // Tapping these squares leaves the screen where it is.
        app.click(R.id.smt_square_line_ringtone);
        app.click(R.id.smt_square_carrier_mail);
        assertTrue(app.currentScreen() instanceof SquareAppRingtoneFragment);

        app.click(R.id.smt_square_gmail);
        assertTrue(app.currentScreen() instanceof MusicPickerFragment);
        RingFlow.tapTrack(app, "ピコン");
        RingFlow.confirmSet(app);
        // The screen comes back through posted work, so the test waits for it.
        app.idleUntil(() -> app.currentScreen() instanceof SquareAppRingtoneFragment);
        assertEquals("ピコン", squareTitle(R.id.smt_square_gmail));
        assertEquals(RingFlow.libraryUri("ピコン"), store().getSoundUri(MusicType.gmail_ringtone));

        // A long press offers the reset only for a stored choice.
        assertTrue(app.activity.findViewById(R.id.smt_square_gmail).performLongClick());
        app.idle();
        RingFlow.clickDialog(app, R.id.dialog_common_btn_primary);
        assertNull(store().getSoundUri(MusicType.gmail_ringtone));
        assertEquals("", squareTitle(R.id.smt_square_gmail));
        // After the reset the square has no stored choice, and the long press is not handled.
        assertEquals(false, app.activity.findViewById(R.id.smt_square_gmail).performLongClick());
    }

    @Test
    public void lineChoiceWithoutNotificationAccessShowsTheGuide() {
        // Installed before launch, so the LINE squares are active.
        installLine();
        openAppSoundScreen();

        app.click(R.id.smt_square_line_ringtone);
        RingFlow.tapTrack(app, "あさのベル");
        RingFlow.confirmSet(app);
        Dialog guide = ShadowDialog.getLatestDialog();
        // Without notification access, setting the sound shows the guide dialog.
        assertTrue(guide instanceof SimpleContentDialog && guide.isShowing());
        // The secondary button closes the guide; the choice is stored anyway.
        RingFlow.clickDialog(app, R.id.dialog_common_btn_secondary);
        app.idleUntil(() -> app.currentScreen() instanceof SquareAppRingtoneFragment);
        assertEquals("あさのベル", squareTitle(R.id.smt_square_line_ringtone));
        assertEquals(RingFlow.libraryUri("あさのベル"), store().getSoundUri(MusicType.line_ringtone));

        // With the access granted the choice returns straight to the screen.
        RingFlow.allowNotificationAccess();
        app.click(R.id.smt_square_line_notification);
        RingFlow.tapTrack(app, "ピコン");
        RingFlow.confirmSet(app);
        assertTrue(app.currentScreen() instanceof SquareAppRingtoneFragment);
        // getLatestDialog can still return an earlier dialog, so the check is that it is not
        // showing rather than that none exists.
        assertFalse("no guide", ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ピコン", squareTitle(R.id.smt_square_line_notification));
    }

    @Test
    public void setMusicOverviewChoosesLineSoundsAndResetsOneOnAFingersLongPress() {
        installLine();
        RingFlow.allowNotificationAccess();
        withoutCarrierSim();
        RingFlow.forgetLineVersion();
        app = AppDriver.launch();
        app.openDrawerItem(R.id.nav_set_music);
        assertTrue(app.currentScreen() instanceof SetMusicFragment);
        // The Gmail square is hidden on the overview.
        assertEquals(View.GONE, app.activity.findViewById(R.id.setmusiclist_square_gmail_ringtone).getVisibility());

        chooseOnOverview(R.id.setmusiclist_square_line_ringtone, "あさのベル");
        chooseOnOverview(R.id.setmusiclist_square_line_notification, "ピコン");
        assertEquals(RingFlow.libraryUri("ピコン"), store().getSoundUri(MusicType.line_notification));

        // The press that shows the reset dialog is no tap: the music list does not open under it.
        fingerLongPress(app.activity.findViewById(R.id.setmusiclist_square_line_notification));
        assertTrue(app.currentScreen() instanceof SetMusicFragment);
        RingFlow.clickDialog(app, R.id.dialog_common_btn_primary);
        assertNull(store().getSoundUri(MusicType.line_notification));
        TextView title = app.activity.findViewById(R.id.setmusiclist_square_line_notification).findViewById(R.id.title);
        assertEquals("", title.getText().toString());
        // The cleared square shows empty text with this hint.
        assertEquals("未設定", title.getHint().toString());
        // Frame by frame: the message may wait for the one before it to leave.
        app.idleUntil(() -> {
            // Each check first runs 16 ms, about one frame.
            app.runFor(16);
            return app.visibleTexts().contains(app.activity.getString(R.string.ringtone_setting_snackbar_reset));
        });
        assertEquals("あさのベル", squareTitle(R.id.setmusiclist_square_line_ringtone));
    }

    /** Taps the square, chooses the track from the music list and sets it. */
    private void chooseOnOverview(int squareId, String title) {
        app.click(squareId);
        RingFlow.tapTrack(app, title);
        RingFlow.clickDialog(app, R.id.dialog_common_btn_primary);
        // Runs past the dialog's close before the message is polled.
        app.runFor(500);
        // Frame by frame, until the message shows (or idleUntil times out).
        app.idleUntil(() -> {
            app.runFor(16);
            return app.visibleTexts().contains("設定しました");
        });
        app.idleUntil(() -> app.currentScreen() instanceof SetMusicFragment);
        assertEquals(title, squareTitle(squareId));
    }

    /** A finger on the view until the long press is due, then lifted. */
    private void fingerLongPress(View view) {
        // Both events share the same down time; only the up event's time moves forward.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holds past the tap timeout plus the long-press timeout, with 100 ms to spare, so the
        // long press fires before the finger lifts.
        app.runFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        app.runFor(500);
        // The long press must have left a dialog on screen.
        assertTrue("reset dialog", RingFlow.shownDialog() != null);
    }

    private static void installLine() {
        PackageInfo line = new PackageInfo();
        line.packageName = "jp.naver.line.android";
        line.versionName = "13.1.0";
        line.applicationInfo = new ApplicationInfo();
        line.applicationInfo.packageName = line.packageName;
        // Registers the package with the shadow package manager, so the app finds it as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(line);
    }

    /** A phone whose SIM is no carrier's (a phone without SIM says "" too). */
    private static void withoutCarrierSim() {
        Context context = RuntimeEnvironment.getApplication();
        // An empty operator name, the same value a phone without a SIM gives.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperatorName("");
    }

    private ActionDialog store() {
        // A new ActionDialog is built on each call, so every check reads through a fresh object.
        return new ActionDialog(app.activity);
    }

    private String squareTitle(int squareId) {
        View square = app.activity.findViewById(squareId);
        // Reads the text of the title view inside the square.
        return ((TextView) square.findViewById(R.id.title)).getText().toString();
    }
}
