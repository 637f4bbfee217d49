package app.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;


import android.widget.ListView;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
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
import jp.lorvevel.ringtone.papatto.R;
import phone.MediaStoreProvider;
import ring.RingFlow;

@RunWith(RobolectricTestRunner.class)
public class LibMusicLibraryTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.register(app);
    }

    private MusicLibraryManager load() throws Exception {
        MusicLibraryManager.getInstance(app).release();
        MusicLibraryManager manager = MusicLibraryManager.getInstance(app);
        CountDownLatch loaded = new CountDownLatch(1);
        manager.addListener(loaded::countDown);
        manager.loadInBackground();
        assertTrue("library loaded", loaded.await(20, TimeUnit.SECONDS));
        return manager;
    }

    private Uri insertOwnAudio(String title, String artist, String name) throws Exception {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(new byte[]{1, 2, 3});
        }
        return uri;
    }

    private int presetRows() {
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.RELATIVE_PATH + " = ?", new String[]{"Notifications/" + app.getPackageName() + "/"}, null)) {
            return c.getCount();
        }
    }

    private static List<String> titles(List<MusicTrack> tracks) {
        List<String> titles = new ArrayList<>();
        for (MusicTrack t : tracks) titles.add(t.getTitle());
        return titles;
    }

    /** The titles the music list shows. */
    private static List<String> musicListTitles(AppDriver app) {
        ListView list = app.activity.findViewById(R.id.music_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof MusicTrack) titles.add(((MusicTrack) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void firstStartInstallsPresetsOnceAndTheMusicListShowsAllAudioOnce() throws Exception {
        insertOwnAudio("夜の歌", "歌手", "yoru.mp3");
        insertOwnAudio("夜の歌", "歌手", "yoru (copy).mp3");

        // The splash waits for the library, then moves on to the top screen.
        AppDriver app = AppDriver.launch();
        assertEquals(6, presetRows());
        app.click(R.id.top_default_ringtone);
        app.click(R.id.ringtone_setting_square);
        List<String> titles = musicListTitles(app);
        assertEquals(titles.toString(), 7, titles.size());
        assertTrue(titles.containsAll(Arrays.asList("あさのベル", "ひるのチャイム", "ピコン", "ポロン", "はるのうた", "ほしのおと", "夜の歌")));
        // A preset's row opens with the asset's sound in it.
        assertTrue(app.activity.getContentResolver().openInputStream(RingFlow.libraryUri("ピコン")).read() >= 0);
        RingFlow.close(app);

        // The next start finds the presets registered and adds nothing.
        app = AppDriver.launch();
        assertEquals(6, presetRows());
        assertEquals(7, MusicLibraryManager.getInstance(app.activity.getApplicationContext()).getUniqueTracks().size());
        RingFlow.close(app);
    }

    @Test
    public void presetLabelsAreSortedIntoRingtoneNotificationAndLimitedLists() throws Exception {
        MusicLibraryManager manager = load();
        for (int i = 0; i < 200 && manager.getCustomTracks().size() < 2; i++) Thread.sleep(50);

        assertEquals(Arrays.asList("あさのベル", "ひるのチャイム"), manager.getRingtoneTracks());
        // original_ rows are listed last row first.
        assertEquals(Arrays.asList("ポロン", "ピコン"), manager.getNotificationTracks());
        assertEquals(Arrays.asList("はるのうた", "ほしのおと"), manager.getCustomTracks());
    }

    @Test
    public void presetsAlreadyInTheStoreAreNotAddedAgainAfterTheAppDataWasCleared() throws Exception {
        load();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();

        load();
        assertEquals(6, presetRows());
        assertTrue(PresetRegistry.isPresetRegistered(app, "1_ringtone_20240401.tsv"));
    }
}
