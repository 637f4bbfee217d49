package app.event;

import app.ringtone.MusicTrack;

/**
 * The answer of the write-settings dialog for a track: success when the user chose to open the
 * system setting, where the permission is then granted or not.
 */
public class SettingPermissionEvent {

    private final MusicTrack track;
    /**
     * True only means the user chose to open the setting, not that the permission was granted.
     */
    private boolean success = false;

    public SettingPermissionEvent(MusicTrack track) {
        this.track = track;
    }

    public void openSystemSetting() {
        this.success = true;
    }

    public boolean isSuccess() {
        return success;
    }

    public MusicTrack getTrack() {
        return track;
    }
}
