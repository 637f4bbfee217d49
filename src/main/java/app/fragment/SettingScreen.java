/*
 * Names the screens that can be opened on request and maps each one to its fragment.
 * createFragment switches on the constant and calls that fragment's newInstance, so every call
 * returns a new fragment. No instance is reused.
 */
package app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import jp.lorvevel.ringtone.papatto.app.fragment.DefaultRingtoneFragment;
import jp.lorvevel.ringtone.papatto.app.fragment.SetMusicFragment;
import jp.lorvevel.ringtone.papatto.app.fragment.SquareAppRingtoneFragment;

/**
 * The screens the top screen opens when asked on the event bus (drawer items, notices, the review
 * prompt's form). Each call makes a new fragment.
 */
public enum SettingScreen {
    Information,
    InformationDetail,
    Form,
    About,
    AboutList,
    Help,
    HelpSection,
    Tutorial,
    DefaultRingtone,
    AppRingtone,
    SetMusic;

    public Fragment createFragment() {
        switch (this) {
            case Information:
                return InformationListFragment.newInstance();
            case InformationDetail:
                return InformationDetailFragment.newInstance();
            case Form:
                return ReportFragment.newInstance();
            case About:
                return ApplicationAboutFragment.newInstance();
            case AboutList:
                return ApplicationAboutListFragment.newInstance();
            case Help:
                return HelpListPagerFragment.newInstance();
            case HelpSection:
                // An empty Bundle rather than none, so ContentFragment's getArguments() is
                // non-null even though it has no keys.
                return ContentFragment.newInstance(new Bundle());
            case Tutorial:
                return TutorialFragment.newInstance();
            case DefaultRingtone:
                return DefaultRingtoneFragment.newInstance();
            case AppRingtone:
                return SquareAppRingtoneFragment.newInstance();
            // Only SetMusic reaches this branch now, but any constant added later without its own
            // case would also get a SetMusicFragment.
            default:
                return SetMusicFragment.newInstance();
        }
    }
}
