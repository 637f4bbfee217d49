/*
 * Screen for choosing a default ringtone, built on BaseSelectDefaultMusicTypeFragment. It supplies
 * the expandable individual and group child fragments and opens music lists through
 * MusicPickerFragment. It also titles the action bar and clears top mode. The host must be a
 * MainActivity: every action-bar and top-mode call here casts getActivity() to it, so any other
 * host throws ClassCastException.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.fragment.ExpandableGroupFragment;
import app.fragment.ExpandableMusicFragment;
import app.fragment.MusicPickerFragment;

import app.actionbar.ActionBarConfigurator;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;

public class DefaultRingtoneFragment extends BaseSelectDefaultMusicTypeFragment {


    public static DefaultRingtoneFragment newInstance() {
        return new DefaultRingtoneFragment();
    }

    private void hideActionBar() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar is configured before the base view is inflated, and top mode is turned
        // off here as well as in onCreate.
        setupActionBar();
        hideActionBar();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The base class obtains its individual and group child fragments from these two overrides.
     */
    @Override
    ExpandableMusicFragment createIndividualFragment(){
        return ExpandableMusicFragment.newInstance();
    }

    @Override
    ExpandableGroupFragment createGroupFragment(){
        return ExpandableGroupFragment.newInstance();
    }

    @Override
    protected void setupActionBar() {
        ActionBarConfigurator ac = ((MainActivity) getActivity()).getActionBarConfigurator();

        // reset drops the previous screen's configuration; the title and callback are set between
        // reset and apply.
        ac.reset();
        ac.setTitle(R.string.square_setmusiclist_default_ringtone);
        // This fragment is the action bar callback.
        ac.setCallback(DefaultRingtoneFragment.this);
        ac.apply();
    }

    @Override
    void replaceFragment(androidx.fragment.app.FragmentActivity fragmentContainer, int containerViewId, Bundle args) {
        // args is passed on unchanged to the picker placed in containerViewId.
        MusicPickerFragment.showIn(fragmentContainer, containerViewId, args);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setTopMode(false);
    }

}
