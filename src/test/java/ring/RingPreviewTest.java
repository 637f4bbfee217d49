/*
 * Tests the music list's mark on the current ringtone and its preview player, using Robolectric's
 * ShadowMediaPlayer. setUp gives every media source a 5000 ms duration and records each created
 * player's shadow in players, in creation order. This lets a test address the first and second
 * preview by index. Each test sets the ring stream volume before the list opens, finds rows by
 * title through RingFlow.positionOf, and tells playing from stopped by the drawable resource of
 * the play button.
 */
package ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import jp.lorvevel.ringtone.papatto.AppDriver;
import jp.lorvevel.ringtone.papatto.R;

/** The music list marks the current sound and previews a track on the ring stream. */
@RunWith(RobolectricTestRunner.class)
public class RingPreviewTest {

    private AppDriver app;
    /**
     * Filled by the create listener. Index 0 is the first player the app creates during a test,
     * index 1 the second.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Robolectric's shadow player needs media info for each data source. Every source gets a
        // 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        RingFlow.close(app);
    }

    private void setRingVolume(int volume) {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, volume, 0);
    }

    private View row(String title) {
        ListView list = app.activity.findViewById(R.id.music_list);
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible position. For example, position 7 with first visible 5 gives child 2. A
        // row off screen yields null, which the assertion then reports.
        View row = list.getChildAt(RingFlow.positionOf(list, title) - list.getFirstVisiblePosition());
        assertNotNull("row of " + title + " on screen", row);
        return row;
    }

    private int playIcon(String title) {
        // Returns the resource id the play image's drawable was created from, which tells the play
        // icon apart from the pause icon.
        return shadowOf(((ImageView) row(title).findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    private void openRingtoneList() {
        app = AppDriver.launch();
        app.click(R.id.top_default_ringtone);
        app.click(R.id.ringtone_setting_square);
    }

    @Test
    public void listMarksCurrentRingtoneAndPreviewPlaysAndStops() {
        // The volume is set above zero so the preview can play; the silent test below uses 0.
        setRingVolume(5);
        openRingtoneList();
        // Leaves the list so the ringtone can be written into the system settings. Reopening the
        // list afterwards builds it with that setting in place.
        app.pressBack();
        Settings.System.putString(app.activity.getContentResolver(), Settings.System.RINGTONE,
                RingFlow.libraryUri("ひるのチャイム").toString());
        app.click(R.id.ringtone_setting_square);

        assertEquals(View.VISIBLE, row("ひるのチャイム").findViewById(R.id.icon_ringtone_setting).getVisibility());
        assertEquals(View.GONE, row("あさのベル").findViewById(R.id.icon_ringtone_setting).getVisibility());
        assertTrue(app.visibleTexts().contains("もっと着信音を探す"));

        row("あさのベル").findViewById(R.id.play).performClick();
        app.idle();
        // The first tap creates exactly one player and starts it, and that row switches to the
        // pause icon.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(R.drawable.btn_ringtone_puase, playIcon("あさのベル"));

        // a second track stops the first
        row("ポロン").findViewById(R.id.play).performClick();
        app.idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

        // Tapping the row that is playing again moves its player to END and puts the play icon
        // back.
        row("ポロン").findViewById(R.id.play).performClick();
        app.idle();
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
        assertEquals(R.drawable.btn_ringtone_play, playIcon("ポロン"));
    }

    @Test
    public void silentRingVolumeSaysSoAndPlaysNothing() {
        setRingVolume(0);
        openRingtoneList();

        row("あさのベル").findViewById(R.id.play).performClick();
        app.idle();

        assertTrue(app.visibleTexts().contains("着信音量が0です。音量を上げてください"));
        // Passes if no player was created at all or the first one never started; either way
        // nothing is heard.
        assertTrue(players.isEmpty() || players.get(0).getState() != ShadowMediaPlayer.State.STARTED);
        assertEquals(R.drawable.btn_ringtone_play, playIcon("あさのベル"));
    }
}
