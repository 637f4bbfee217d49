/*
 * Checks the three tiles of TopListFragment. The ringtone and alarm tiles open
 * RingtoneSettingFragment and AlarmListFragment, and Back returns to the top from each. The search
 * tile asks first in a dialog and only then starts a VIEW intent for the link_external_service
 * string. The search is then repeated with Robolectric rejecting intents that no activity handles,
 * to check that the app shows a toast and stays on the top screen.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragment.AlarmListFragment;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.fragment.RingtoneSettingFragment;
import jp.lorvevel.ringtone.papatto.app.fragment.TopListFragment;

/** The top screen's tiles. */
@RunWith(RobolectricTestRunner.class)
public class StartTopScreenTest {

    @Test
    public void tilesOpenRingtoneSettingAlarmsAndTheExternalLink() {
        AppDriver app = AppDriver.launch();

        app.click(R.id.top_default_ringtone);
        assertTrue(app.currentScreen() instanceof RingtoneSettingFragment);
        app.pressBack();
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment);

        app.click(R.id.top_alarm);
        assertTrue(app.currentScreen() instanceof AlarmListFragment);
        app.pressBack();
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment);

        app.click(R.id.top_search_ringtone);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // peek leaves the queue as it is, so the get after the click still finds the intent that
        // the click started.
        assertNull("nothing opens before the user agrees", shadowOf(app.activity).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.activity.getString(R.string.link_external_service), view.getDataString());

        // On a phone with no browser the app says so and stays.
        shadowOf(app.activity.getApplication()).checkActivities(true);
        app.click(R.id.top_search_ringtone);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        // The toast text is compared exactly, so any other wording fails here.
        assertEquals("Activity not found", ShadowToast.getTextOfLatestToast());
        assertTrue(app.currentScreen() instanceof TopListFragment);
    }
}
