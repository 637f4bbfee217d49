/*
 * Plays a sound on the ring stream from either a content URI or a raw resource, creating the
 * MediaPlayer on the first play and releasing it on stop. A completion listener set before play is
 * attached to the player. It is also called directly with a null player when play finds the ring
 * volume at zero and when stop releases a player.
 */
package app.ringtone;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import app.utility.AppLog;

public class MusicPlayer {
    private Uri uri;
    private int rawResId;
    private MediaPlayer player;
    private Context context;
    private AudioManager audioManager;
    private MediaPlayer.OnCompletionListener completionListener;

    public MusicPlayer(Context context, Uri uri) {
        initialize(context);
        this.uri = uri;
    }

    public MusicPlayer(Context context, int rawResId) {
        initialize(context);
        this.rawResId = rawResId;
    }

    private void initialize(Context context) {
        this.uri = null;
        // -1 means no raw resource; prepareSource uses the URI when one is set and the resource
        // only otherwise.
        this.rawResId = -1;
        this.player = null;
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.completionListener = null;
    }

    private void prepareSource() throws IOException {
        if (this.player != null) {  //init時はnull
            this.player.release();
            this.player = null;
        }
        this.player = createPlayer();
        if (this.uri != null) {
            this.player.setDataSource(this.context, this.uri);
        } else if (this.rawResId != -1) {
            // The player keeps its own copy of the descriptor, so it is closed after setDataSource.
            AssetFileDescriptor afd = this.context.getResources().openRawResourceFd(this.rawResId);
            this.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            afd.close();
        }
        // Set before prepare; routes playback through the ring volume that isMuted reads.
        this.player.setAudioStreamType(AudioManager.STREAM_RING);
        this.player.prepare();
    }

    /**
     * Overridable so a subclass can supply its own player instance.
     */
    protected MediaPlayer createPlayer() {
        return new MediaPlayer();
    }

    /***
     * 状態確認
     **/
    public boolean isPlaying() {
        if (this.player == null) {
            return false;
        }
        return this.player.isPlaying();
    }

    public boolean isMuted() {
        int volume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
        return volume <= 0;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /***
     * 操作: 開始
     **/
    public void play() {
        // The player is built only when none exists; after a failed prepare it stays null and this
        // call plays nothing.
        if (this.player == null) {
            try {
                prepareSource();
            } catch (Exception e) {
                e.printStackTrace();
                if (this.player != null)
                    this.player.release();
                this.player = null;
            }
        }

        if (this.player != null) {
            if (!isMuted()) {           //ミュート時は再生リクエストが来ても、完了扱いで返す
                this.player.start();

                // The listener is attached after start, and only when it was set before this play
                // call.
                if (this.completionListener != null) {
                    this.player.setOnCompletionListener(this.completionListener);
                    this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                            return false;
                        }
                    });
                    this.player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                            return false;
                        }
                    });
                }
            } else {
                // Passes null as the player, so the listener must not rely on its argument.
                if (this.completionListener != null) {
                    //ミュートの場合は強制的にリスナー呼び出し
                    this.completionListener.onCompletion(null);
                }
            }
        }
    }

    /***
     * 操作: 停止
     **/
    public void stop() {
        AppLog.log("MusicPlayer.stop() %d", this.rawResId);
        if (this.player != null) {
            // The listener is called only when a player existed, so stop before play, or a second
            // stop, gives no callback.
            this.player.reset();
            this.player.release();
            this.player = null;
            if (this.completionListener != null) {
                this.completionListener.onCompletion(null);
            }
        }
    }


}
