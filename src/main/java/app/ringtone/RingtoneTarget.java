package app.ringtone;

import android.net.Uri;

/**
 * A preset sound a link can name: its name and artist as the preset list gives them, and the
 * URI of the installed track.
 */
public class RingtoneTarget {

    /**
     * Title and artist exactly as in the preset row, which matched the media store's TITLE and
     * ARTIST.
     */
    private final String name;
    private final String artist;
    private final Uri uri;

    public RingtoneTarget(String name, String artist, Uri uri) {
        this.name = name;
        this.artist = artist;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * The first installed track that matched.
     */
    public Uri getUri() {
        return uri;
    }
}
