/*
 * Maps a drawer menu item id to the screen it opens and its analytics label. fromItemId scans the
 * constants in declaration order and falls back to None, whose screen is null and whose label is
 * empty.
 */
package jp.lorvevel.ringtone.papatto.app.data;

import app.fragment.SettingScreen;

import jp.lorvevel.ringtone.papatto.R;

/**
 * The drawer's items: the menu item id, the screen it opens and its analytics label.
 */
public enum NavigationItem {
    Information(R.id.nav_information, SettingScreen.Information, "information"),
    SetMusic(R.id.nav_set_music, SettingScreen.SetMusic, "set_music"),
    DefaultRingtone(R.id.nav_default_ringtone, SettingScreen.DefaultRingtone, "default_ringtone"),
    AppRingtone(R.id.nav_app_ringtone, SettingScreen.AppRingtone, "app_ringtone"),
    Tutorial(R.id.nav_tutorial, SettingScreen.Tutorial, "tutorial"),
    Help(R.id.nav_help, SettingScreen.Help, "help"),
    HelpSection(R.id.nav_help_section, SettingScreen.HelpSection, "help_section"),
    Form(R.id.nav_form, SettingScreen.Form, "form"),
    /**
     * About opens the about list screen.
     */
    About(R.id.nav_about, SettingScreen.AboutList, "about"),
    /** Any other id: the drawer only closes. */
    None(0, null, "");

    private final int itemId;
    private final SettingScreen fragmentTransition;
    private final String gaLabel;

    NavigationItem(int itemId, SettingScreen fragmentTransition, String gaLabel) {
        this.itemId = itemId;
        this.fragmentTransition = fragmentTransition;
        this.gaLabel = gaLabel;
    }

    /**
     * The first constant whose id matches wins. An id that no constant holds yields None.
     */
    public static NavigationItem fromItemId(int itemId) {
        for (NavigationItem item : values()) {
            if (item.itemId == itemId) {
                return item;
            }
        }
        return None;
    }

    /**
     * Null for None, so a caller must check it before opening a screen.
     */
    public SettingScreen getFragmentTransition() {
        return fragmentTransition;
    }

    public String getGaLabel() {
        return gaLabel;
    }
}
