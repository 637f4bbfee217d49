/*
 * Tests the about list built from the contract contents on the app's server, what each of its five
 * rows opens, and the cached copy used on a later start without the server. Tests launch the app
 * and wait for the network through ServerFixture. openAboutList waits until the adapter holds five
 * rows. row scrolls a position into view before it asks for the view holder, so rows below the
 * visible area can be read and clicked. After each back press, backToList looks up the list again,
 * and the test uses that fresh lookup from then on.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fragment.ApplicationAboutFragment;
import app.fragment.ApplicationAboutListFragment;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;
import phone.AppServer;

/**
 * The about list from the server's contract contents (stand-in phone.AppServer, data in
 * stubs/test/appserver/contract.json), its sections, and the cache for a start without the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAppTest extends ServerFixture {
    @Test
    public void listShowsTheServersSectionsAndEachOpens() {
        // launch(true) waits for the information dialog that a first run shows while the server is
        // up, and puts it aside.
        app = launch(true);
        RecyclerView list = openAboutList();
        assertEquals("利用規約", rowTitle(list, 0));
        assertEquals("このアプリをシェアする", rowTitle(list, 4));

        // The contract: the server's articles as text, one blank line apart.
        openRow(list, 0);
        app.idleUntil(() -> app.currentScreen() instanceof ApplicationAboutFragment);
        String contract = ((TextView) app.activity.findViewById(R.id.application_about_message)).getText().toString();
        assertTrue(contract, contract.contains("適用されます。\n\n第2条（禁止事項）"));
        list = backToList();

        // The company's privacy policy: in the browser, after asking.
        openRow(list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        Intent browser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.company-site.example/corporate/privacy/", browser.getDataString());
        // On a phone with no browser the app says so and stays.
        shadowOf(app.activity.getApplication()).checkActivities(true);
        openRow(list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        // The app stays on the list and reports the failure with this toast.
        assertEquals("Activity not found", ShadowToast.getTextOfLatestToast());
        shadowOf(app.activity.getApplication()).checkActivities(false);

        // The app's privacy policy and the licences: the pages in the app's assets.
        openRow(list, 2);
        assertEquals("file:///android_asset/html/app_privacy.html", loadedPage());
        list = backToList();
        // The licences row: each licence's name, then its text.
        assertEquals("Volley\nApache License, Version 2.0\n\nGson\nApache License, Version 2.0",
                ((TextView) row(list, 3).findViewById(R.id.application_about_item_description)).getText().toString());
        openRow(list, 3);
        assertEquals("file:///android_asset/html/oss_license.html", loadedPage());
        list = backToList();

        // The share row wraps a send intent in a chooser, and the text it sends is the app's share
        // message string.
        openRow(list, 4);
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.activity.getString(R.string.share_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void secondStartWithoutTheServerShowsTheCachedContents() {
        // A first start with the server up loads the contents, which the next start reads back
        // from the cache.
        app = launch(true);
        openAboutList();
        // The app is closed, the server stopped and the in-memory managers cleared, so the next
        // launch has only the files already written.
        close(app);

        AppServer.stop();
        newProcess();
        app = launch(false);
        RecyclerView list = openAboutList();
        // Row 3 still has its title from the cache, and no network error dialog appears.
        assertEquals("オープンソースライセンス", rowTitle(list, 3));
        assertNull(shownDialog(app, "network_error"));
    }

    @Test
    public void withNeitherServerNorCacheTheNetworkErrorShows() {
        // The server is stopped before anything was ever loaded, so there is neither server nor
        // cache. The error dialog shows and the adapter stays empty.
        AppServer.stop();
        app = launch(false);
        app.openDrawerItem(R.id.nav_about);
        assertTrue(app.currentScreen() instanceof ApplicationAboutListFragment);
        waitForDialog(app, "network_error");
        RecyclerView list = app.activity.findViewById(R.id.application_about_list);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    private RecyclerView openAboutList() {
        app.openDrawerItem(R.id.nav_about);
        RecyclerView list = app.activity.findViewById(R.id.application_about_list);
        // Five is the full row count. waitFor allows the network timeout, and the extra 100 ms
        // lets the list lay out its rows.
        waitFor(app, () -> list.getAdapter().getItemCount() == 5);
        app.runFor(100);
        return list;
    }

    private RecyclerView backToList() {
        app.pressBack();
        app.idleUntil(() -> app.currentScreen() instanceof ApplicationAboutListFragment);
        RecyclerView list = app.activity.findViewById(R.id.application_about_list);
        app.runFor(100);
        return list;
    }

    private String rowTitle(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.application_about_item_title)).getText().toString();
    }

    private void openRow(RecyclerView list, int position) {
        row(list, position).performClick();
        app.idle();
    }

    private android.view.View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out. The
        // list is therefore scrolled there and driven for 50 ms first.
        list.scrollToPosition(position);
        app.runFor(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String loadedPage() {
        app.idleUntil(() -> app.currentScreen() instanceof ApplicationAboutFragment);
        WebView page = app.activity.findViewById(R.id.application_about_webview);
        // The web view's shadow keeps the last URL it loaded, which is the page the row opened.
        return shadowOf(page).getLastLoadedUrl();
    }
}
