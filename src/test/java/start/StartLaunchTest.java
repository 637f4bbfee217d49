/*
 * Checks how MainActivity starts under Robolectric: the runtime permission request comes first,
 * then HomeFragment as a splash, then the tutorial or TopListFragment. It also covers a denied
 * request, where a dialog offers either to start MainActivity again or to leave. A splash must
 * hold while the activity is stopped. A link delivered through a new intent clears the back stack
 * and starts again from the splash. Tests that answer the permission request themselves use
 * AppDriver.start with the launcher intent.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import app.fragment.HomeFragment;
import app.fragment.TutorialFragment;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.fragment.TopListFragment;

/** The launch, a denied permission, a new intent while running. */
@RunWith(RobolectricTestRunner.class)
public class StartLaunchTest {

    @Test
    public void launchAsksPermissionsThenSplashThenTopScreen() {
        AppDriver app = AppDriver.start(AppDriver.launcherIntent());
        // Robolectric records the request instead of showing a system prompt, so the test reads
        // which permissions were asked for and answers them itself below.
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        // assertEquals on lists also checks order: audio reading first, then notifications.
        assertEquals(Arrays.asList(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS),
                Arrays.asList(request.requestedPermissions));
        // Nothing is shown before the answer.
        assertNull(app.currentScreen());

        app.allowPermissions();
        assertTrue(app.currentScreen() instanceof HomeFragment);
        // Either screen may follow the splash, depending on whether the tutorial is due, so both
        // are accepted.
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment
                || app.currentScreen() instanceof TutorialFragment);
        app.click(R.id.tutorial_cursor_skip);
        assertTrue(app.currentScreen() instanceof TopListFragment);

        List<String> texts = app.visibleTexts();
        // The failure message is the whole list of visible texts, so a failing check shows what
        // was on screen instead.
        assertTrue(texts.toString(), texts.contains("着信音を設定する"));
        assertTrue(texts.toString(), texts.contains("アラームを設定する"));
        assertTrue(texts.toString(), texts.contains("もっと着信音を探す"));
        TextView copyright = app.activity.findViewById(R.id.navigation_menu_copylight);
        assertTrue(copyright.getText().toString(), copyright.getText().toString().contains("着信音・アラーム ver.1.0"));
    }

    @Test
    public void splashWaitsWhileTheAppIsInTheBackground() {
        AppDriver app = AppDriver.start(AppDriver.launcherIntent());
        app.allowPermissions();
        // The user leaves before the library has loaded: the splash must not move on unseen.
        app.controller.pause().stop();
        // Three seconds pass while the activity is stopped, yet HomeFragment is still current, so
        // the splash did not move on in the background.
        app.runFor(3000);
        assertTrue(app.currentScreen() instanceof HomeFragment);

        // Once the activity is restarted and resumed, the splash moves on by itself.
        app.controller.restart().resume();
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment
                || app.currentScreen() instanceof TutorialFragment);
    }

    @Test
    public void deniedPermissionIsExplainedWithRetryAndLeave() {
        AppDriver app = AppDriver.start(AppDriver.launcherIntent());
        // Answering false denies the request, so the explanation dialog shows instead of the
        // splash.
        app.answerPermissions(false);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNull("no splash without the permissions", app.currentScreen());

        // The positive button retries: the activity finishes and a new MainActivity is started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        assertTrue(app.activity.isFinishing());
        assertTrue(startedMainActivity(app));

        // A fresh driver is needed because the first activity is finishing. Here the negative
        // button leaves without starting MainActivity.
        AppDriver other = AppDriver.start(AppDriver.launcherIntent());
        other.answerPermissions(false);
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        other.idle();
        assertTrue(other.activity.isFinishing());
        assertFalse(startedMainActivity(other));
    }

    /** Whether the activity started MainActivity again (past the permission request it started). */
    private static boolean startedMainActivity(AppDriver app) {
        // Drains Robolectric's queue of started intents in order. The permission request is itself
        // a started activity, so intents with no component or another class are skipped. The queue
        // is consumed, so a second call on the same activity sees only later starts.
        for (Intent started; (started = shadowOf(app.activity).getNextStartedActivity()) != null; ) {
            if (started.getComponent() != null
                    && MainActivity.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newIntentWithLinkRebuildsFromSplash() {
        AppDriver app = AppDriver.launch();
        app.openDrawerItem(R.id.nav_tutorial);
        assertTrue(app.currentScreen() instanceof TutorialFragment);
        // The user leaves for another app, which then opens a link to this one.
        app.controller.pause().stop();

        // The real target travels encoded in the link query parameter, which
        // FirebaseDynamicLinks.getDynamicLink takes out of the intent's data. The value given as
        // nam comes back from getIntentData().getName() below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://link.example/?link="
                + Uri.encode("https://www.ringtone-service.example/r?provider=none&art=nobody&nam=nothing")));
        // Delivered while the activity is stopped, as when another app opens the link; the
        // activity acts on it once restarted.
        app.controller.newIntent(link);
        app.controller.restart().resume();
        app.idle();
        assertTrue(app.currentScreen() instanceof HomeFragment);
        // Zero back-stack entries shows that the tutorial opened from the drawer was dropped
        // rather than kept under the splash.
        assertEquals("the old screens are gone", 0, app.activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("nothing", app.activity.getIntentData().getName());
        // The link names no sound: once the library is read, the "not found" dialog shows.
        app.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
