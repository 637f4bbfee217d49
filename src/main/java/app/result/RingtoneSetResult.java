package app.result;

import app.ringtone.MusicTrack;

/**
 * The user confirmed a track for the phone's ringtone (type 1) or notification sound (type 2);
 * the screen that shows the set dialog writes it.
 */
public class RingtoneSetResult {

    private final MusicTrack track;
    private final int type;

    /**
     * type becomes the setMusic target, so only 1 and 2 have meaning.
     */
    public RingtoneSetResult(MusicTrack track, int type) {
        this.track = track;
        this.type = type;
    }

    public MusicTrack getTrack() {
        return track;
    }

    /**
     * @return 1 ringtone, 2 notification (RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION)
     */
    public int getType() {
        return type;
    }
}
