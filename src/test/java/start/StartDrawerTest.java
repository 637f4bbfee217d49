/*
 * Drives the app through AppDriver to check the navigation drawer. Each menu entry in ITEMS must
 * open its fragment and close the drawer, and Back must close an open drawer before it leaves any
 * screen. The toolbar's navigation icon must act as an up button on the alarm list and help
 * screens, but open the drawer on the top screen. The tests return to TopListFragment between
 * steps, so a step that leaves the app elsewhere makes the next step's assertions fail.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.fragment.ApplicationAboutListFragment;
import app.fragment.ContentFragment;
import app.fragment.HelpListPagerFragment;
import app.fragment.InformationListFragment;
import app.fragment.ReportFragment;
import app.fragment.TutorialFragment;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.fragment.DefaultRingtoneFragment;
import jp.lorvevel.ringtone.papatto.app.fragment.SetMusicFragment;
import jp.lorvevel.ringtone.papatto.app.fragment.SquareAppRingtoneFragment;
import jp.lorvevel.ringtone.papatto.app.fragment.TopListFragment;

/** The drawer from the top screen's menu icon, its items, and Back with the drawer open. */
@RunWith(RobolectricTestRunner.class)
public class StartDrawerTest {

    /**
     * Each row pairs a drawer menu id, cast back to Integer in the loop, with the exact fragment
     * class it must show. The check compares getClass(), so a subclass would not match, and a new
     * drawer entry needs a row here.
     */
    private static final Object[][] ITEMS = {
            {R.id.nav_information, InformationListFragment.class},
            {R.id.nav_set_music, SetMusicFragment.class},
            {R.id.nav_default_ringtone, DefaultRingtoneFragment.class},
            {R.id.nav_app_ringtone, SquareAppRingtoneFragment.class},
            {R.id.nav_tutorial, TutorialFragment.class},
            {R.id.nav_help, HelpListPagerFragment.class},
            {R.id.nav_help_section, ContentFragment.class},
            {R.id.nav_form, ReportFragment.class},
            {R.id.nav_about, ApplicationAboutListFragment.class},
    };

    @Test
    public void eachDrawerItemOpensItsScreenAndBackReturnsToTop() {
        AppDriver app = AppDriver.launch();
        // One activity serves every row. After each item, Back must bring TopListFragment back
        // before the next openDrawerItem, or the next row would start from the wrong screen.
        for (Object[] item : ITEMS) {
            app.openDrawerItem((Integer) item[0]);
            Fragment screen = app.currentScreen();
            assertEquals(item[1], screen.getClass());
            assertFalse("the drawer closes", app.isDrawerOpen());

            app.pressBack();
            // Waits instead of asserting at once, so a fragment change still pending after Back
            // has time to finish.
            app.idleUntil(() -> app.currentScreen() instanceof TopListFragment);
        }
    }

    @Test
    public void backClosesAnOpenDrawerFirstEveryTime() {
        AppDriver app = AppDriver.launch();
        app.clickToolbarIcon();
        assertTrue(app.isDrawerOpen());
        app.pressBack();
        assertFalse(app.isDrawerOpen());
        assertTrue(app.currentScreen() instanceof TopListFragment);

        // After a Back that left a screen, Back still closes the drawer before anything else.
        app.openDrawerItem(R.id.nav_tutorial);
        // Leaves the tutorial screen first, so the drawer check below runs after a Back that
        // popped a screen rather than on a fresh launch.
        app.pressBack();
        assertTrue(app.currentScreen() instanceof TopListFragment);
        app.clickToolbarIcon();
        app.pressBack();
        assertFalse(app.isDrawerOpen());
        assertTrue(app.currentScreen() instanceof TopListFragment);
        // The activity is not finishing, so the second Back was taken by the drawer alone and
        // never reached the activity.
        assertFalse(app.activity.isFinishing());
    }

    @Test
    public void toolbarIconLeavesTheAlarmListAndHelpAndOpensTheDrawerOnTheTopScreenAlone() {
        AppDriver app = AppDriver.launch();
        app.click(R.id.top_alarm);
        // On the alarm list the navigation icon carries the actionbar_back description, so it acts
        // as back rather than as the drawer button.
        assertEquals(app.activity.getString(R.string.actionbar_back), toolbar(app).getNavigationContentDescription());
        app.clickToolbarIcon();
        assertOnTopWithTheDrawerIcon(app);

        // よくある質問 sets up its up icon itself, on the first visit and on a later one.
        for (int visit = 0; visit < 2; visit++) {
            // Opened twice by the loop, so the up icon is checked both on the help screen's first
            // creation and on a later visit.
            app.openDrawerItem(R.id.nav_help_section);
            assertTrue(app.currentScreen() instanceof ContentFragment);
            app.clickToolbarIcon();
            assertOnTopWithTheDrawerIcon(app);
        }
        // Back on the top screen, the same icon now opens the drawer.
        app.clickToolbarIcon();
        assertTrue(app.isDrawerOpen());
    }

    private static Toolbar toolbar(AppDriver app) {
        return app.activity.findViewById(R.id.toolbar);
    }

    /**
     * Top screen, drawer closed, the navigation icon described as the menu one, and no logo left
     * over from the screen just left.
     */
    private static void assertOnTopWithTheDrawerIcon(AppDriver app) {
        assertTrue(app.currentScreen() instanceof TopListFragment);
        assertFalse(app.isDrawerOpen());
        assertEquals(app.activity.getString(R.string.actionbar_menu), toolbar(app).getNavigationContentDescription());
        assertNull("no screen's icon", toolbar(app).getLogo());
    }
}
