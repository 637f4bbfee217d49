/*
 * Ringtone settings list over BaseSetMusicListFragment that reuses the base layout but hides the
 * Gmail and carrier-mail squares, the help square and the footer banner, then configures the
 * action bar and clears top mode. It also listens on the default EventBus for SnackbarEvent and
 * shows each message as a snackbar. It registers in onResume and unregisters in onDestroy.
 * rootView is assigned in onCreateView and both snackbar paths anchor to it, so they rely on the
 * view having been created.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ringtone.dialog.AlarmResetDialog;

import app.event.SnackbarEvent;

import app.fragment.ContentFragment;
import app.fragment.MusicPickerFragment;

import app.actionbar.ActionBarConfigurator;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;

public class SetMusicFragment extends BaseSetMusicListFragment {

    /**
     * Root of the inflated base layout; kept so later snackbars have an anchor view.
     */
    private View rootView;

    public static SetMusicFragment newInstance() {
        return new SetMusicFragment();
    }

    private void hideActionBar() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base inflation runs first; the help and banner views hidden below are looked up
        // inside the view it returns.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        mGmailRingtoneSquare.setVisibility(View.GONE);
        mCarrierMailRingtoneSquare.setVisibility(View.GONE);

        rootView.findViewById(R.id.setmusiclist_square_help).setVisibility(View.GONE);
        rootView.findViewById(R.id.setmusiclist_footer_banner).setVisibility(View.GONE);

        setupActionBar();
        hideActionBar();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters only on destroy, so events still arrive while paused; isRegistered() in onResume keeps a
        // second resume from registering twice.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Picks up a sticky message posted before this screen became active and shows it as a
        // snackbar; showSnackbar then removes it, so it shows once.
        SnackbarEvent event = EventBus.getDefault().getStickyEvent(SnackbarEvent.class);

        // Null when no sticky SnackbarEvent is waiting.
        if (event != null) {
            ((MainActivity) getActivity()).showSnackbar(rootView, event.getMessage());
        }
    }


    @Override
    protected void setupActionBar() {
        // The host must be a MainActivity, or this cast throws.
        ActionBarConfigurator ac = ((MainActivity) getActivity()).getActionBarConfigurator();
        ac.reset();
        ac.setTitle(R.string.actionbar_title_ringtone_setting);
        ac.setCallback(SetMusicFragment.this);
        ac.apply();
    }

    @Override
    void showMusicListInContainer(androidx.fragment.app.FragmentActivity fragmentContainer, int containerViewId, Bundle args) {
        MusicPickerFragment.showIn(fragmentContainer, containerViewId, args);
    }

    @Override
    ContentFragment createHelpFragment() {
        // The help screen is created with an empty Bundle, so it receives no arguments.
        return ContentFragment.newInstance(new Bundle());
    }

    @Override
    AlarmResetDialog createResetDialog(Bundle args) {
        // The caller's args go to the dialog unchanged.
        return AlarmResetDialog.newInstance(args);
    }

    /**
     * Receives non-sticky posts while registered; since registration lasts until onDestroy, this
     * can run while the fragment is paused.
     */
    @Subscribe
    public void onEventMainThread(SnackbarEvent event) {
        ((MainActivity) getActivity()).showSnackbar(rootView, event.getMessage());
    }
}
