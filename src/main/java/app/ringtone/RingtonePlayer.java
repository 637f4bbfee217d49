package app.ringtone;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.utility.AppLog;

/**
 * Plays one sound for the notification listener on a given audio stream, looping if asked, and
 * stops it after a given number of seconds.
 */
public class RingtonePlayer {
    private Context context;
    private MediaPlayer player;
    private Handler handler;
    private Runnable timeout;

    public RingtonePlayer(Context context) {
        this.context = context;
        // The main looper runs the timeout on the main thread whatever thread calls play.
        this.handler = new Handler(Looper.getMainLooper());
        this.timeout = new Runnable() {
            @Override
            public void run() {
                // The timeout releases the player rather than pausing it.
                stop(false);
            }
        };
    }

    /**
     * Any sound still playing is stopped first. streamType is an AudioManager stream (2 ring,
     * 5 notification).
     */
    public void play(int streamType, Uri uri, float maxSeconds, boolean loop) {
        // Also cancels the timeout of the previous sound.
        stop(false);
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(streamType);
            player.setDataSource(context, uri);
            player.setLooping(loop);
            player.prepare();
            player.start();
        } catch (Exception e) {
            AppLog.log("[ringtone_player] cannot play " + uri);
            // Releases the half-built player; no timeout is posted.
            stop(false);
            return;
        }
        // Posted only after start succeeded. For example, 2.5 seconds becomes 2500 ms; fractions
        // of a millisecond are cut off.
        handler.postDelayed(timeout, (long) (maxSeconds * 1000));
    }

    /**
     * pause keeps the player paused where it is; otherwise it is released.
     */
    public void stop(boolean pause) {
        // Removed even on pause, so a paused sound is never released by the timer.
        handler.removeCallbacks(timeout);
        if (player == null) {
            return;
        }
        if (pause) {
            if (player.isPlaying()) {
                player.pause();
            }
            return;
        }
        player.release();
        player = null;
    }
}
