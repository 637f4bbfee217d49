/*
 * Tests how the top screen, the notice list and a notice's detail show the server's notices. For
 * unread notices the top screen shows a badge, a campaign banner and an information dialog. The
 * list has three notices, and a notice's detail fills in its title, date, message, link buttons
 * and image. Read state is checked across a new process as ServerFixture.newProcess gives it: the
 * in-memory managers are cleared while the app's files stay. After all three notices are read, the
 * badge and the dialog stay off.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.InformationDetailFragment;
import app.fragment.InformationListFragment;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.fragment.TopListFragment;
import phone.AppServer;

/**
 * The notices of the app's server (the stand-in phone.AppServer, data in
 * stubs/test/appserver/info.json) on the top screen, in the list and in a notice's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoNoticesTest extends ServerFixture {
    @Test
    public void topScreenShowsBadgeBannerAndDialogForNewNotices() {
        // Uses AppDriver.launch directly rather than ServerFixture.launch, because that one would
        // put the information dialog aside, and this test needs the dialog to press its show
        // button.
        app = AppDriver.launch();
        Dialog dialog = waitForDialog(app, "information");

        View badge = app.activity.findViewById(R.id.top_square_information).findViewById(R.id.badge);
        // The badge and banner depend on the server's answer, so each is awaited with the network
        // timeout rather than checked at once.
        waitFor(app, () -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, app.activity.findViewById(R.id.top_campaign_container).getVisibility());
        assertEquals("春の着信音キャンペーン実施中", text(R.id.top_campaign_text));
        ImageView banner = app.activity.findViewById(R.id.top_campaign_image);
        waitFor(app, () -> banner.getDrawable() != null);
        // The intrinsic width of 320 checks that the banner drawable is the image served for the
        // campaign.
        assertEquals(320, banner.getDrawable().getIntrinsicWidth());

        // "Show" opens the list; the dialog is not shown again for the same notices.
        dialog.findViewById(R.id.information_go).performClick();
        app.idleUntil(() -> app.currentScreen() instanceof InformationListFragment);
        app.pressBack();
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment);

        // The banner opens the campaign's notice, with its image.
        app.click(R.id.top_campaign_container);
        app.idleUntil(() -> app.currentScreen() instanceof InformationDetailFragment);
        assertEquals("春の着信音キャンペーン", text(R.id.info_detail_title));
        ImageView image = app.activity.findViewById(R.id.info_detail_image);
        waitFor(app, () -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
        assertTrue(app.visibleTexts().contains(app.activity.getString(R.string.information_description_title_campaign)));
        // By now the information dialog has been handled, and it does not come back for the same
        // notices.
        assertEquals(null, shownDialog(app, "information"));
    }

    @Test
    public void listAndDetailShowTheNoticesAndOpenTheirLinks() {
        app = launch(true);
        app.openDrawerItem(R.id.nav_information);
        ListView list = app.activity.findViewById(R.id.infoListView);
        // The three rows appear once the notices have arrived from the server.
        app.idleUntil(() -> list.getChildCount() == 3);
        assertEquals("25/04/01", ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("アラームにスヌーズを追加しました", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // performItemClick takes the row view, its position and its id; position 1 opens the
        // second notice.
        list.performItemClick(list.getChildAt(1), 1, 1);
        app.idleUntil(() -> app.currentScreen() instanceof InformationDetailFragment);
        assertEquals("アラームにスヌーズを追加しました", text(R.id.info_detail_title));
        assertEquals("25/03/15 12:00", text(R.id.info_detail_date));
        assertEquals("アラームごとにスヌーズの間隔を設定できるようになりました。", text(R.id.info_detail_message));
        assertEquals("お問い合わせ", text(R.id.info_detail_button_2));
        // This notice has a second link button but no third, and no image.
        assertEquals(View.GONE, app.activity.findViewById(R.id.info_detail_button_3).getVisibility());
        assertEquals(View.GONE, app.activity.findViewById(R.id.info_detail_image).getVisibility());

        // A link button asks before it leaves the app for the browser.
        app.click(R.id.info_detail_button_2);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("外部のアプリでページを開きます。よろしいですか？",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.company-site.example/contact/", view.getDataString());
    }

    @Test
    public void listShowsNetworkErrorWhenTheServerIsStopped() {
        AppServer.stop();
        app = launch(false);
        app.openDrawerItem(R.id.nav_information);
        assertTrue(app.currentScreen() instanceof InformationListFragment);
        Dialog error = waitForDialog(app, "network_error");
        // The dialog's own close button dismisses it, so no network error dialog is showing
        // afterwards.
        error.findViewById(R.id.dialog_close).performClick();
        app.idle();
        assertEquals(null, shownDialog(app, "network_error"));
    }

    @Test
    public void readNoticesKeepTheBadgeOffOnTheNextStart() {
        app = launch(true);
        View badge = app.activity.findViewById(R.id.top_square_information).findViewById(R.id.badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        app.click(R.id.top_square_information);
        // Opens each of the three notices in turn, looking up the list again after every back
        // press, so that every notice has been read.
        for (int i = 0; i < 3; i++) {
            ListView list = app.activity.findViewById(R.id.infoListView);
            app.idleUntil(() -> list.getChildCount() == 3);
            list.performItemClick(list.getChildAt(i), i, i);
            app.idleUntil(() -> app.currentScreen() instanceof InformationDetailFragment);
            app.pressBack();
            app.idleUntil(() -> app.currentScreen() instanceof InformationListFragment);
        }
        app.pressBack();
        app.idleUntil(() -> app.currentScreen() instanceof TopListFragment);
        View badgeAfter = app.activity.findViewById(R.id.top_square_information).findViewById(R.id.badge);
        // With every notice read, the badge turns off once the top screen is back.
        app.idleUntil(() -> badgeAfter.getVisibility() == View.GONE);

        // A new process keeps the app's files. The test waits for the campaign banner, showing the
        // notices have loaded, before checking that the badge and the dialog stay off.
        close(app);
        newProcess();
        app = AppDriver.launch();
        View container = app.activity.findViewById(R.id.top_campaign_container);
        waitFor(app, () -> container.getVisibility() == View.VISIBLE);
        app.idle();
        assertEquals(View.GONE, app.activity.findViewById(R.id.top_square_information).findViewById(R.id.badge).getVisibility());
        assertFalse(shownDialog(app, "information") != null);
    }

    /**
     * Asserts that the view exists, so a wrong id fails clearly instead of with a null pointer.
     */
    private String text(int id) {
        TextView view = app.activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
