/*
 * Concrete app-ringtone screen over BaseSelectAppMusicTypeFragment. It supplies the base class's
 * factory hooks and, in onCreateView, titles the action bar and clears top mode on MainActivity
 * before the base class inflates the view.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ringtone.dialog.AlarmResetDialog;

import app.fragment.MusicPickerFragment;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;

import app.actionbar.ActionBarConfigurator;

/**
 * Square screen for app ringtones; music lists open in MusicPickerFragment and resets use
 * AlarmResetDialog.
 */
public class SquareAppRingtoneFragment extends BaseSelectAppMusicTypeFragment {


    @Override
    void replaceFragment(androidx.fragment.app.FragmentActivity fragmentContainer, int containerViewId, Bundle args) {
        // args is passed on unchanged to the picker placed in containerViewId.
        MusicPickerFragment.showIn(fragmentContainer, containerViewId, args);
    }

    @Override
    AlarmResetDialog createResetDialog(Bundle args) {
        return AlarmResetDialog.newInstance(args);
    }

    public static SquareAppRingtoneFragment newInstance() {
        return new SquareAppRingtoneFragment();
    }

    private void hideActionBar() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar is set before super.onCreateView, so the title is in place when the base
        // layout is built.
        setupActionBar();
        hideActionBar();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setupActionBar() {
        // getActivity() must be a MainActivity; the cast throws otherwise.
        ActionBarConfigurator ac = ((MainActivity) getActivity()).getActionBarConfigurator();
        ac.reset();
        ac.setTitle(R.string.square_app_ringtone);
        // Passing this fragment makes it the receiver of action bar callbacks.
        ac.setCallback(SquareAppRingtoneFragment.this);
        ac.apply();
    }
}
