/*
 * Maps default_ringtone to the default selection layout and app_ringtone to the app selection
 * layout.
 */
package app.ringtone;

import jp.lorvevel.ringtone.papatto.R;

public enum RingtoneSource {
    default_ringtone, app_ringtone;

    public int getLayoutRes() {
        if (this.equals(default_ringtone))
            return R.layout.fragment_select_music_type_default;
        else if (this.equals(app_ringtone))
            return R.layout.fragment_select_music_type_app;
        else
            return R.layout.fragment_select_music_type_default;
    }
}
