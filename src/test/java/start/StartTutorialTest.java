/*
 * Checks the five-page tutorial pager. On the first run it opens by itself, and the right arrow
 * and the dots move between pages, with the current page's dot activated. The last page hides the
 * arrow and shows a close button, labelled one way on the first run and another way when opened
 * from the drawer. The first test also checks that finishing the tutorial is remembered: a second
 * launchFirstRun goes straight to TopListFragment.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragment.TutorialFragment;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.fragment.TopListFragment;

/** The five-page tutorial over the top screen on the first run only, and from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTutorialTest {

    @Test
    public void firstRunTutorialPagesThroughToTheEndAndShowsOnce() {
        AppDriver app = AppDriver.launchFirstRun();
        assertTrue(app.currentScreen() instanceof TutorialFragment);
        ViewPager pager = app.activity.findViewById(R.id.turorial_view_pager);
        LinearLayout dots = app.activity.findViewById(R.id.carousel_tutorial);
        // One dot per page, so five children.
        assertEquals(5, dots.getChildCount());
        assertTrue(app.visibleTexts().contains("好きな曲を着信音・通知音・アラームに使えるアプリです。"));

        app.click(R.id.tutorial_cursor_right);
        assertEquals(1, pager.getCurrentItem());
        // Only the current page's dot is activated, so the first dot loses the state once page 1
        // shows.
        assertTrue(dots.getChildAt(1).findViewById(R.id.button_tutorial_carousel).isActivated());
        assertFalse(dots.getChildAt(0).findViewById(R.id.button_tutorial_carousel).isActivated());

        // A dot goes straight to its page; the last page ends with "はじめる".
        dots.getChildAt(4).findViewById(R.id.button_tutorial_carousel).performClick();
        // Lets the page change from the dot's click settle before the pager and buttons are read.
        app.idle();
        assertEquals(4, pager.getCurrentItem());
        TextView close = app.activity.findViewById(R.id.tutorial_cursor_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("はじめる", close.getText().toString());
        // On the last page the right arrow is gone and the close button takes its place.
        assertEquals(View.GONE, app.activity.findViewById(R.id.tutorial_cursor_right).getVisibility());

        app.click(R.id.tutorial_cursor_close);
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment);

        // The next launch goes straight to the top screen.
        app.controller.pause().stop().destroy();
        // A second first-run launch after the tutorial was closed must skip it, so the seen state
        // outlives the destroyed activity.
        AppDriver again = AppDriver.launchFirstRun();
        assertTrue(again.currentScreen() instanceof TopListFragment);
    }

    @Test
    public void tutorialFromTheDrawerEndsWithClose() {
        AppDriver app = AppDriver.launch();
        app.openDrawerItem(R.id.nav_tutorial);
        assertTrue(app.currentScreen() instanceof TutorialFragment);
        // Jumps to the last page directly on the pager; the close label there differs from the
        // first-run one.
        app.activity.<ViewPager>findViewById(R.id.turorial_view_pager).setCurrentItem(4);
        app.idle();
        assertEquals("閉じる", app.activity.<TextView>findViewById(R.id.tutorial_cursor_close).getText().toString());
        app.click(R.id.tutorial_cursor_close);
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment);
    }
}
