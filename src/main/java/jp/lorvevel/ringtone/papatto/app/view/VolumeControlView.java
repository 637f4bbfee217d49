/*
 * Volume slider that previews the chosen level by playing a ringtone for two seconds each time the
 * user lets go of the bar. Icons, range, default and drawables come from XML attributes, read
 * before the player and views are built. A touch start stops and resets the single MediaPlayer and
 * cancels any pending stop timer. The touch end loads the ringtone URI, applies progress divided
 * by 100 as the volume and prepares the player, whose prepared listener starts playback; a timer
 * task then stops it. setRingtoneUri must be called before the first touch, and release frees the
 * player and timer when the owner is done.
 */
package jp.lorvevel.ringtone.papatto.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import common.DrawableUtils;

import app.analytics.Analytics;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import jp.lorvevel.ringtone.papatto.R;

/**
 * 音量調節ビュー
 */
public class VolumeControlView extends LinearLayout {

    /** 音量プレビュー時間 */
    private final long previewDurationMs = 2000;

    private int minIconResId;
    private int maxIconResId;
    /**
     * Initial and maximum progress of the bar; the preview divides progress by 100, so with the
     * default maximum of 100 the bar runs from silent to full volume.
     */
    private int defaultVolume;
    private int maxVolume;
    private int thumbResId;
    private int progressDrawableResId;

    private ImageView minIcon;
    private ImageView maxIcon;
    private SeekBar volumeBar;
    /**
     * One player reused for every preview; release sets it to null.
     */
    private MediaPlayer player;
    private TimerTask stopTask;
    /**
     * A new Timer is created for each preview and cancelled at the next touch start or on release.
     */
    private Timer stopTimer;
    private Uri ringtoneUri;

    public VolumeControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initPlayer();
        initViews(context);
    }

    private void initPlayer() {
        player = new MediaPlayer();
        // Plays on the alarm stream until setStreamType changes it; a stream type only takes
        // effect if set before prepare.
        player.setAudioStreamType(AudioManager.STREAM_ALARM);
        // prepare in onStopTrackingTouch runs synchronously, and this listener starts playback
        // once it completes.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_volume_control, this);

        minIcon = findViewById(R.id.volume_min);
        minIcon.setImageResource(minIconResId);
        // Setting a listener makes the icon clickable, so a tap on it is consumed here and does
        // not reach parent views.
        minIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // クリックしても何もしない
            }
        });

        maxIcon = findViewById(R.id.volume_max);
        maxIcon.setImageResource(maxIconResId);

        volumeBar = findViewById(R.id.volume_bar);
        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(defaultVolume);
        // An attribute id of 0 means unset and keeps the layout's own thumb; the track drawable
        // follows the same rule.
        if (thumbResId != 0) {
            volumeBar.setThumb(DrawableUtils.getDrawable(getContext(), thumbResId));
        }
        if (progressDrawableResId != 0) {
            volumeBar.setProgressDrawable(DrawableUtils.getDrawable(getContext(), progressDrawableResId));
        }
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Maps progress to player gain for both channels, e.g. 35 becomes 0.35f.
                    float volume = (float)seekBar.getProgress() / 100;
                    // setDataSource needs an idle player, which the reset in onStartTrackingTouch
                    // provides; ringtoneUri must already be set.
                    player.setDataSource(getContext(), ringtoneUri);
                    player.setVolume(volume, volume);
                    player.setLooping(false);
                    player.prepare();
                    // The timer thread stops playback after previewDurationMs, 2000 ms, unless a
                    // new touch or release cancels it first.
                    stopTimer = new Timer();
                    stopTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the timer thread; checks player because release may have
                            // cleared it, and holds the view's lock so release waits for it.
                            synchronized (VolumeControlView.this) {
                                if (player != null && player.isPlaying()) {
                                    player.stop();
                                }
                            }
                        }
                    };
                    stopTimer.schedule(stopTask, previewDurationMs);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                Analytics.getInstance(context).trackEvent(context.getString(R.string.analytics_category_alarm_detail), context.getString(R.string.analytics_label_alarm_volume));

                // Stop followed by reset returns the player to idle, so the next setDataSource is
                // allowed.
                if (player != null) {
                    player.stop();
                    player.reset();
                }
                // Cancels the stop still pending from the last preview so it cannot cut off the
                // next one.
                if (stopTimer != null) {
                    stopTimer.cancel();
                    stopTimer.purge();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the min icon changes: the muted image at 0, the normal volume image
                // otherwise, for user and programmatic changes alike.
                if (progress == 0) {
                    minIcon.setImageResource(R.drawable.icon_volume_off);
                } else {
                    minIcon.setImageResource(R.drawable.icon_volume);
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.VolumeControlView);
        minIconResId = attributes.getResourceId(R.styleable.VolumeControlView_volumeMinIcon, 0);
        maxIconResId = attributes.getResourceId(R.styleable.VolumeControlView_volumeMaxIcon, 0);
        // Defaults 50 and 100 apply when unset.
        defaultVolume = attributes.getInt(R.styleable.VolumeControlView_volumeDefault, 50);
        maxVolume = attributes.getInt(R.styleable.VolumeControlView_volumeMax, 100);
        thumbResId = attributes.getResourceId(R.styleable.VolumeControlView_volumeThumb, 0);
        progressDrawableResId = attributes.getResourceId(R.styleable.VolumeControlView_volumeTrack, 0);
        attributes.recycle();
    }

    public int getVolume() {
        return volumeBar.getProgress();
    }

    /**
     * After this the player is null, so setStreamType and a new preview, which both need it, must
     * not run.
     */
    public synchronized void release() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (stopTimer != null) {
            stopTimer.cancel();
            stopTimer.purge();
        }
    }

    /**
     * Parsed with Uri.parse and read only when a preview starts, so it can change between
     * previews.
     */
    public void setRingtoneUri(String ringtoneUri) {
        this.ringtoneUri = Uri.parse(ringtoneUri);
    }

    public void setStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    /**
     * Moves the bar, which also updates the min icon through the progress listener; no preview
     * plays.
     */
    public void setVolume(int volume) {
        volumeBar.setProgress(volume);
    }
}
