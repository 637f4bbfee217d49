/*
 * Drives the two help areas through AppDriver the way a user taps them. The first test opens the
 * tabbed help list, opens detail pages by tapping rows found by their shown text, and checks the
 * content against MusicLibraryManager's preset tracks and a string resource. The second test opens
 * the help sections screen and checks the collapsible sections, the version text, the
 * accessibility-settings intent and the form chooser dialog. Both tests keep the running app in
 * one field, which tearDown hands to RingFlow.close.
 */
package help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.ChoiceContentDialog;
import app.fragment.ContentFragment;
import app.fragment.HelpDetailFragment;
import app.fragment.HelpListPagerFragment;
import app.fragment.ReportFragment;
import app.ringtone.MusicLibraryManager;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import ring.RingFlow;

/** The tabbed help with its detail pages, and the help sections with the form chooser. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    /**
     * Set by each test's launch; RingFlow.close returns at once on null, so a test that fails
     * before launching still tears down.
     */
    private AppDriver app;

    @After
    public void tearDown() {
        RingFlow.close(app);
    }

    @Test
    public void tabbedHelpOpensItemDetailsAndTheAppPageListsThePresetSounds() {
        app = AppDriver.launch();
        app.openDrawerItem(R.id.nav_help);
        assertTrue(app.currentScreen() instanceof HelpListPagerFragment);
        TabLayout tabs = app.activity.findViewById(R.id.help_list_tabs);
        // Index 2 is the third tab; its title is compared as plain text.
        assertEquals(3, tabs.getTabCount());
        assertEquals("アラーム", tabs.getTabAt(2).getText().toString());

        tapRow("収録曲について");
        assertTrue(app.currentScreen() instanceof HelpDetailFragment);
        String page = ((TextView) app.activity.findViewById(R.id.help_detail_text)).getText().toString();
        // The presets are read from the same MusicLibraryManager singleton the app filled during
        // launch.
        List<String> presets = MusicLibraryManager.getInstance(RuntimeEnvironment.getApplication()).getRingtoneTracks();
        // Checked first so that get(0) below cannot fail with an unclear index error.
        assertFalse(presets.isEmpty());
        // The page lists each preset as a bulleted line; for a first preset "X" it must contain
        // "・X" followed by a newline.
        assertTrue(page, page.contains("・" + presets.get(0) + "\n"));

        // Back returns to the list; an item of the alarm tab opens its own page.
        app.pressBack();
        assertTrue(app.currentScreen() instanceof HelpListPagerFragment);
        tabs = app.activity.findViewById(R.id.help_list_tabs);
        tabs.getTabAt(2).select();
        // Lets the pager move to the selected page and draws it, so the alarm page's rows count as
        // shown before tapRow searches.
        app.runFor(500);
        tapRow("スヌーズについて");
        assertEquals(app.activity.getString(R.string.help_detail_alarm_snooze),
                ((TextView) app.activity.findViewById(R.id.help_detail_text)).getText().toString());
    }

    @Test
    public void helpSectionsToggleAndTheFormChooserOpensTheReportForm() {
        app = AppDriver.launch();
        app.openDrawerItem(R.id.nav_help_section);
        assertTrue(app.currentScreen() instanceof ContentFragment);
        View usage = app.activity.findViewById(R.id.help_usage_description);
        // The usage description starts hidden, and each tap on its title flips it between GONE and
        // VISIBLE.
        assertEquals(View.GONE, usage.getVisibility());
        app.click(R.id.help_usage_title);
        assertEquals(View.VISIBLE, usage.getVisibility());
        app.click(R.id.help_usage_title);
        assertEquals(View.GONE, usage.getVisibility());

        String tracks = ((TextView) app.activity.findViewById(R.id.help_record_music_description)).getText().toString();
        String firstPreset = MusicLibraryManager.getInstance(RuntimeEnvironment.getApplication()).getRingtoneTracks().get(0);
        // The track list must open with the first preset on its own line.
        assertTrue(tracks, tracks.startsWith(firstPreset + "\n"));
        assertTrue(((TextView) app.activity.findViewById(R.id.help_version_description)).getText().toString().contains("1.0"));

        app.click(R.id.help_accessibility_setting_title);
        app.click(R.id.btn_setting);
        // Robolectric records started activities instead of running them, so the intent is taken
        // from the application's record.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());

        // Cancel leaves the chooser without going anywhere; the form choice opens the report form.
        app.click(R.id.help_ringtone_form_title);
        app.click(R.id.btn_show_form);
        chooser().findViewById(R.id.dialog_choice_cancel).performClick();
        // Runs the posted work a choice could trigger before the screen is checked.
        app.idle();
        assertTrue(app.currentScreen() instanceof ContentFragment);
        app.click(R.id.btn_show_form);
        chooser().findViewById(R.id.dialog_choice_form).performClick();
        app.idle();
        assertTrue(app.currentScreen() instanceof ReportFragment);
    }

    /**
     * Returns the newest dialog; it is looked up again after each click, so each choice acts on
     * the dialog that click opened.
     */
    private Dialog chooser() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChoiceContentDialog && dialog.isShowing());
        return dialog;
    }

    /** Taps the help row (of the page on screen) that shows the text. */
    private void tapRow(String text) {
        View row = findShown(app.activity.findViewById(R.id.help_list_pager), text);
        if (row == null) {
            // The failure message carries every visible text, which shows what was on screen
            // instead.
            throw new AssertionError("no row " + text + " in " + app.visibleTexts());
        }
        ((View) row.getParent()).performClick();
        app.runFor(500);
    }

    /**
     * Searches depth first, in child order, and returns the first match; a view that is not shown
     * ends its whole subtree, so rows of pager pages off screen never match. contentEquals
     * compares characters, so styled text still matches.
     */
    private static View findShown(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
