/*
 * Feeds StatusBarNotification objects to NotificationListenerService.onNotificationPosted and
 * follows the MediaPlayer instances it creates, through ShadowMediaPlayer. Sounds are first stored
 * for line_ringtone and line_notification through ActionDialog.applyMusic. The test then checks
 * that other packages are ignored, that the call text loops and pauses on the in-call text, and
 * when each player ends, by advancing the main looper.
 */
package appsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import app.ringtone.ActionDialog;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;
import app.utility.NotificationListenerHelper;
import jp.lorvevel.ringtone.papatto.app.service.NotificationListenerService;

/**
 * LINE's notifications, as the system hands them to the listener, play the LINE sounds the
 * user chose.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSoundListenerTest {
    /**
     * Every created player is appended in creation order; the indexes 0 to 2 below rely on that
     * order.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Context context;
    private NotificationListenerService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each source reports a duration of 120 seconds, which is longer than both the 6-second
        // and the 61-second waits, so the ends seen below come from the service and not from the
        // media running out.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(120_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The helper is kept for the process: give it this test's application.
        ReflectionHelpers.setStaticField(NotificationListenerHelper.class, "instance", null);
        service = Robolectric.setupService(NotificationListenerService.class);
    }

    @Test
    public void lineCallRingsUntilAnsweredAndMessagePlaysTheTalkSound() {
        Uri lineRingtone = Uri.parse("content://media/external/audio/media/21");
        Uri lineTalk = Uri.parse("content://media/external/audio/media/22");
        ActionDialog store = new ActionDialog(context);
        store.setShowResult(false);
        store.applyMusic(new MusicTrack("着信", "", "", lineRingtone), MusicType.line_ringtone);
        store.applyMusic(new MusicTrack("トーク", "", "", lineTalk), MusicType.line_notification);

        // Another app's notification plays nothing.
        service.onNotificationPosted(notification("com.example.other", "着信中"));
        assertEquals(0, players.size());

        service.onNotificationPosted(notification("jp.naver.line.android", "LINE音声通話の着信中"));
        MediaPlayer call = players.get(0);
        assertPlaying(call, lineRingtone);
        assertTrue(call.isLooping());

        // A message while it rings adds no sound; answering stops the ring.
        service.onNotificationPosted(notification("jp.naver.line.android", "こんにちは"));
        // No new player while the call rings.
        assertEquals(1, players.size());
        service.onNotificationPosted(notification("jp.naver.line.android", "LINE音声通話中"));
        // The in-call text pauses the ringing player.
        assertEquals(State.PAUSED, shadowOf(call).getState());

        service.onNotificationPosted(notification("jp.naver.line.android", "こんにちは"));
        MediaPlayer message = players.get(1);
        assertPlaying(message, lineTalk);
        assertFalse(message.isLooping());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds later the message player has been released.
        assertEquals(State.END, shadowOf(message).getState());

        // An unanswered call rings for 60 seconds at most.
        service.onNotificationPosted(notification("jp.naver.line.android", "LINE音声通話の着信中"));
        MediaPlayer secondCall = players.get(2);
        assertPlaying(secondCall, lineRingtone);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // At 59 seconds the second call is still playing; after 61 seconds in all it has ended.
        assertEquals(State.STARTED, shadowOf(secondCall).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(State.END, shadowOf(secondCall).getState());
    }

    private void assertPlaying(MediaPlayer player, Uri uri) {
        // The expected source is built from the URI the same way the shadow records it.
        assertEquals(DataSource.toDataSource(context, uri), shadowOf(player).getDataSource());
        assertEquals(State.STARTED, shadowOf(player).getState());
    }

    private StatusBarNotification notification(String packageName, String text) {
        Notification notification = new Notification.Builder(context, "line")
                .setContentTitle("LINE")
                .setContentText(text)
                .build();
        // The package is used as both package and op package, with id 1, no tag, this process's
        // uid and user, and the current post time.
        return new StatusBarNotification(packageName, packageName, 1, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis());
    }
}
