package app.ringtone;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;

import app.utility.AppLog;

/**
 * Rings an alarm: its music looped on the alarm stream at its volume, with vibration when set.
 * The player and vibrator are held for the whole process, because the alarm is started by the
 * service and stopped from another instance (the alarm screen or the delete service).
 */
public class AlarmPlayer {

    /** 振動パターン(待機, 振動, 待機...)をくり返す */
    private static final long[] VIBRATION_PATTERN = {0, 1000, 1000};

    /**
     * Static, so a later instance can stop what an earlier one started. Every read and write is
     * under the AlarmPlayer.class lock.
     */
    private static MediaPlayer player;
    private static Vibrator vibrator;

    private Context context;
    private String musicUri;
    private boolean vibration;
    private float volume = 1.0f;

    public AlarmPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setMusicUri(String musicUri) {
        this.musicUri = musicUri;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }

    /**
     * @param volume 0.0 to 1.0
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Stops whatever alarm is ringing, then rings this one. Music that cannot be opened (deleted
     * from the phone) falls back to the default alarm sound.
     */
    public void play() {
        // Stop and ring run under one lock, so no other play or stop can run between them and at
        // most one player is held.
        synchronized (AlarmPlayer.class) {
            stop();
            ring();
        }
    }

    private void ring() {
        try {
            // Any failure, runtime ones included, falls back to the default alarm sound.
            player = createPlayer(Uri.parse(musicUri));
        } catch (IOException | RuntimeException e) {
            AppLog.log("[AlarmPlayer] cannot play " + musicUri);
            try {
                player = createPlayer(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            } catch (IOException | RuntimeException e2) {
                AppLog.log("[AlarmPlayer] cannot play the default alarm");
            }
        }
        // If both sources fail, player stays null and only vibration, when set, runs.
        if (player != null) {
            player.start();
        }
        if (vibration) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Repeat index 0 loops the whole pattern until stop cancels it.
            vibrator.vibrate(VIBRATION_PATTERN, 0);
        }
    }

    private MediaPlayer createPlayer(Uri uri) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setLooping(true);
            // Volume is not clamped here; the same value goes to both channels.
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            // Released so a half-built player is not kept; the caller gets the same exception.
            mediaPlayer.release();
            throw e;
        }
        return mediaPlayer;
    }

    /**
     * Safe to call when nothing rings.
     */
    public void stop() {
        synchronized (AlarmPlayer.class) {
            if (player != null) {
                // stop is called only while playing; release runs either way.
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }
        }
    }
}
