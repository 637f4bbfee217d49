/*
 * Holds one audio row's title, artist, content URI, sort order and media flags, with a random UUID
 * as its identity.
 */
package app.ringtone;

import android.net.Uri;

import java.util.UUID;

import app.utility.StringUtil;

public class MusicTrack {
    private UUID trackUuid;
    private String title;
    private String artist;
    private int sortOrder;
    private Uri uri;
    private boolean music, ringtone, notification, alarm;

    public MusicTrack(String title, String artist, String album, Uri uri) {
        // Sets every field to its default first, so sortOrder stays -1 unless the five-argument
        // constructor is used.
        reset();
        setTitle(title);
        setArtist(artist);
        this.uri = uri;
    }

    public MusicTrack(String title, String artist, String album, Uri uri, int sortOrder) {
        this(title, artist, album, uri);
        this.sortOrder = sortOrder;
    }


    private void reset() {
        this.trackUuid = UUID.randomUUID();
        this.title = "";
        this.artist = "";
        this.sortOrder = -1;
        this.uri = null;
        this.music = false;
        this.ringtone = false;
        this.notification = false;
        this.alarm = false;
    }

    private void setArtist(String artist) {
        // The literal "<unknown>" becomes empty before normalizing.
        if ("<unknown>".equals(artist)) {
            artist = "";
        }
        this.artist = StringUtil.normalize(artist);
    }

    private void setTitle(String title) {
        this.title = StringUtil.normalize(title);
    }

    /***********************************************************
     * getters, setters
     **********************************************************/
    public String getArtist() {
        return this.artist;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public String getTitle() {
        return this.title;
    }

    public Uri getUri() {
        return this.uri;
    }

    public boolean hasUri() {
        return this.uri != null;
    }

    public boolean isSameTrack(MusicTrack track) {
        if (track == null) {
            return false;
        }
        // Compares the random UUIDs, so two instances built from the same media row are still
        // different tracks; a null argument gives false.
        return track.trackUuid.compareTo(this.trackUuid) == 0;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }

    public void setMusic(boolean music) {
        this.music = music;
    }


    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public void setRingtone(boolean ringtone) {
        this.ringtone = ringtone;
    }
}
