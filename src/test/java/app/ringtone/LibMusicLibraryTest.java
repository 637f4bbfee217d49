/*
 * Tests the preset install and MusicLibraryManager against a media store provider that is
 * registered for each test. The helpers load the library the way the splash does, insert audio as
 * another app would, count the rows in the app's own Notifications folder, and read back the bytes
 * the store keeps for a title. The tests check that presets are installed only once, that they are
 * sorted into ringtone, notification and custom lists, that clearing preferences adds nothing
 * again, and that finishing the splash mid-load leaves nothing thrown in background tasks.
 */
package app.ringtone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.utility.PresetRegistry;
import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.BackgroundGate;
import jp.lorvevel.ringtone.papatto.R;
import phone.MediaStoreProvider;
import ring.RingFlow;

/** The preset sounds put into the phone's media store, and the music library over it. */
@RunWith(RobolectricTestRunner.class)
public class LibMusicLibraryTest {
    private Application app;
    private MediaStoreProvider mediaStore;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The registered provider is kept so that storedFile can map a DATA path to its file.
        mediaStore = MediaStoreProvider.register(app);
    }

    /** Loads the library as the splash does and waits for its first refresh. */
    private MusicLibraryManager load() throws Exception {
        // Releasing the current instance first makes every load start a new manager instead of
        // reusing one that has already loaded.
        MusicLibraryManager.getInstance(app).release();
        MusicLibraryManager manager = MusicLibraryManager.getInstance(app);
        CountDownLatch loaded = new CountDownLatch(1);
        // The listener is added before the load starts, so the first refresh cannot be missed; the
        // await fails the test after 20 seconds.
        manager.addListener(loaded::countDown);
        manager.loadInBackground();
        assertTrue("library loaded", loaded.await(20, TimeUnit.SECONDS));
        return manager;
    }

    /** Audio another app put on the phone. */
    private void insertOtherAudio(String title, String artist, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        // Placed under Music/, so presetRows does not count it.
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    private int presetRows() {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.RELATIVE_PATH + " = ?", new String[]{"Notifications/" + app.getPackageName() + "/"}, null)) {
            return c.getCount();
        }
    }

    /** The bytes of the file the media store keeps for the row with this title. */
    private byte[] storedFile(String title) throws Exception {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.TITLE + " = ?", new String[]{title}, null)) {
            c.moveToFirst();
            // DATA holds the stored path, and fileFor turns it into the file behind the row.
            return Files.readAllBytes(mediaStore.fileFor(c.getString(0)).toPath());
        }
    }

    /** The titles the music list shows. */
    private static List<String> musicListTitles(AppDriver driver) {
        ListView list = driver.activity.findViewById(R.id.music_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter can hold items other than tracks; only MusicTrack items are collected.
            if (list.getAdapter().getItem(i) instanceof MusicTrack) titles.add(((MusicTrack) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void firstStartInstallsPresetsOnceAndTheMusicListShowsAllAudioOnce() throws Exception {
        insertOtherAudio("夜の歌", "歌手", "yoru.mp3");
        // Same title and artist under a second file name; the list must show it once, so the count
        // is 6 presets plus 1.
        insertOtherAudio("夜の歌", "歌手", "yoru (copy).mp3");

        // The splash waits for the library, then moves on to the top screen.
        AppDriver driver = AppDriver.launch();
        // Counted right after launch, when the splash has already installed the presets.
        assertEquals(6, presetRows());
        try (InputStream asset = app.getAssets().open("presetMusic/notification_20240401/original_01.3gp")) {
            // The stored file has the same bytes as the asset.
            assertArrayEquals(asset.readAllBytes(), storedFile("ピコン"));
        }
        driver.click(R.id.top_default_ringtone);
        driver.click(R.id.ringtone_setting_square);
        List<String> titles = musicListTitles(driver);
        // If the size check fails, the message lists the titles.
        assertEquals(titles.toString(), 7, titles.size());
        assertTrue(titles.containsAll(Arrays.asList("あさのベル", "ひるのチャイム", "ピコン", "ポロン", "はるのうた", "ほしのおと", "夜の歌")));
        RingFlow.close(driver);

        // The next start finds the presets registered and adds nothing.
        driver = AppDriver.launch();
        assertEquals(6, presetRows());
        // The second launch still sees 7 unique tracks, so neither the presets nor the duplicate
        // are added twice.
        assertEquals(7, MusicLibraryManager.getInstance(app).getUniqueTracks().size());
        RingFlow.close(driver);
    }

    @Test
    public void presetLabelsAreSortedIntoRingtoneNotificationAndLimitedLists() throws Exception {
        MusicLibraryManager manager = load();
        // Polls up to 200 times at 50 ms, 10 seconds in all, because the custom list may fill
        // after the first refresh.
        for (int i = 0; i < 200 && manager.getCustomTracks().size() < 2; i++) Thread.sleep(50);

        assertEquals(Arrays.asList("あさのベル", "ひるのチャイム"), manager.getRingtoneTracks());
        // original_ rows are listed last row first.
        assertEquals(Arrays.asList("ポロン", "ピコン"), manager.getNotificationTracks());
        assertEquals(Arrays.asList("はるのうた", "ほしのおと"), manager.getCustomTracks());
    }

    @Test
    public void presetsAlreadyInTheStoreAreNotAddedAgainAfterTheAppDataWasCleared() throws Exception {
        load();
        // Clears the default preferences while the media store rows stay.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();

        load();
        assertEquals(6, presetRows());
        // The preset still counts as registered even though the preferences were cleared.
        assertTrue(PresetRegistry.isPresetRegistered(app, "1_ringtone_20240401.tsv"));
    }

    @Test
    public void leavingTheSplashWhileThePresetsLoadEndsTheLoadQuietly() throws Exception {
        // Starts recording throwables from background tasks, which thrown() returns at the end.
        BackgroundGate.recordThrown();
        BackgroundGate splash = new BackgroundGate();
        AppDriver driver = AppDriver.start(AppDriver.launcherIntent());
        driver.allowPermissions();
        // The splash's load reads the preset names in a task of its own, queued behind this gate.
        BackgroundGate names = new BackgroundGate();
        splash.open();
        names.awaitReached();

        // The screen is closed (as Back does below Android 12) before the names are read.
        driver.activity.finish();
        // The names task is let go only after the activity has finished; drain then runs what is
        // still queued.
        names.open();
        BackgroundGate.drain();

        assertEquals(Collections.emptyList(), BackgroundGate.thrown());
        RingFlow.close(driver);
    }
}
