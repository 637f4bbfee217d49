package app.ringtone;

import android.net.Uri;

/**
 * A preset sound a link can name: its name and artist as the preset list gives them, and the
 * URI of the installed track.
 */
public class RingtoneTarget {

    private final String name;
    private final String art;
    private final Uri uri;

    public RingtoneTarget(String name, String art, Uri uri) {
        this.name = name;
        this.art = art;
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public String getArt() {
        return art;
    }

    public Uri getUri() {
        return uri;
    }
}
