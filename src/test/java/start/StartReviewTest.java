/*
 * Counts launches through relaunch, which destroys the previous activity and starts a fresh one.
 * It checks that the dialog tagged review_dialog appears on every third launch, and what each
 * answer changes afterwards. Both tests rely on the launch count and the answers lasting across
 * activities within one test, and on the count being at zero at each test's first relaunch.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragment.ReportFragment;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;

/** The review prompt every third launch, and its four answers. */
@RunWith(RobolectricTestRunner.class)
public class StartReviewTest {

    private static final String TAG = "review_dialog";

    /** Launches once more (the previous window closed) and waits until the top screen's notices are in. */
    private static AppDriver relaunch(AppDriver previous) {
        if (previous != null) {
            // The previous activity is torn down before the next launch, as when the user closes
            // the app.
            previous.controller.pause().stop().destroy();
        }
        AppDriver app = AppDriver.launch();
        app.runFor(2000);
        return app;
    }

    private static DialogFragment reviewDialog(AppDriver app) {
        return (DialogFragment) app.activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    private static void answer(AppDriver app, int buttonId) {
        // requireDialog throws when the fragment has no dialog, so each answer needs a prompt on
        // screen. The click goes to a button inside that dialog's own view.
        reviewDialog(app).requireDialog().findViewById(buttonId).performClick();
        app.runFor(500);
    }

    @Test
    public void promptOnEveryThirdLaunchUntilNeverAgain() {
        AppDriver app = relaunch(null);
        assertNull(reviewDialog(app));
        app = relaunch(app);
        assertNull(reviewDialog(app));
        app = relaunch(app);
        assertNotNull("third launch", reviewDialog(app));

        // "Later": nothing opens, and the count starts again.
        answer(app, R.id.btn_review_after);
        assertNull(reviewDialog(app));
        // Later starts no activity: the started-activity queue is empty.
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        app = relaunch(app);
        assertNull(reviewDialog(app));
        app = relaunch(app);
        // The one launch checked empty and these two make three launches since Later, when the
        // prompt must return.
        app = relaunch(app);
        assertNotNull("three launches later", reviewDialog(app));

        // "Form": the report form opens.
        answer(app, R.id.btn_go_form);
        assertTrue(app.currentScreen() instanceof ReportFragment);

        // Three launches after the form answer bring the prompt back, which the Review answer
        // below needs.
        app = relaunch(app);
        app = relaunch(app);
        app = relaunch(app);
        // "Review": the store page opens, and the prompt never comes back.
        answer(app, R.id.btn_go_review);
        Intent market = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store page for the app's own package, opened through a market URI.
        assertEquals("market://details?id=jp.lorvevel.ringtone.papatto", market.getDataString());
        // A full cycle of three more launches without the prompt shows that Review ends it.
        for (int i = 0; i < 3; i++) {
            app = relaunch(app);
            assertNull(reviewDialog(app));
        }
    }

    @Test
    public void neverAgainStopsThePrompt() {
        AppDriver app = relaunch(null);
        app = relaunch(app);
        app = relaunch(app);
        // Never again, answered on the first prompt, likewise keeps the next three launches clear.
        answer(app, R.id.btn_never_show);
        for (int i = 0; i < 3; i++) {
            app = relaunch(app);
            assertNull(reviewDialog(app));
        }
    }
}
