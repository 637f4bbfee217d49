/*
 * Shows a list of tracks for one kind of sound, chosen by the "music_list_type" argument, and sets
 * a picked track through an action dialog. showIn is the entry point: it replaces a container in
 * the given activity and pushes a named back-stack entry, which the dialog's onComplete later
 * pops. While resumed, the fragment listens on the default EventBus. A RingtoneSetResult opens the
 * action dialog directly, unless the device runs Android 6.0 or later without write-settings
 * access, in which case a PermissionDialog is shown instead. A SettingPermissionEvent re-checks
 * that access and opens the dialog for ringtone and notification lists, or shows an error
 * snackbar.
 */
package app.fragment;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import app.actionbar.ActionBarConfigurator;
import app.analytics.Analytics;
import app.result.RingtoneSetResult;
import app.permission.PermissionCallback;
import app.event.SettingPermissionEvent;
import app.ringtone.ActionDialog;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;
import app.ringtone.adapter.AlarmMusicListAdapter;
import app.utility.DeviceInfo;
import app.utility.ExternalLinkDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import ringtone.dialog.PermissionDialog;

public class MusicPickerFragment extends MusicListFragment {
    /**
     * Private, so callers must go through showIn, which also runs the fragment transaction.
     */
    private static MusicPickerFragment newInstance(Bundle args) {
        MusicPickerFragment fragment = new MusicPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void hideMainBar() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    public static void showIn(androidx.fragment.app.FragmentActivity activity, int layoutId, Bundle arguments) {
        MusicPickerFragment fragment = newInstance(arguments);
        androidx.fragment.app.FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The back-stack name comes from a string resource; the popBackStack in the dialog's
        // onComplete removes the top entry, which this transaction adds.
        transaction.addToBackStack(activity.getString(R.string.fragment_back_stack_music_list));
        transaction.replace(layoutId, fragment);
        transaction.commit();
    }

    private void showMusicDialog(MusicTrack track, int target) {
        // The anonymous subclass overrides onComplete so that finishing the dialog pops the back
        // stack and leaves the picker.
        ActionDialog dialog = new ActionDialog(getContext()) {
            @Override
            public void onComplete() {
                MusicPickerFragment.this.getActivity().getSupportFragmentManager().popBackStack();
            }
        };
        // Back presses and outside taps do not dismiss the dialog.
        dialog.setCancelable(false);
        // target is a type from the event or a RingtoneManager constant, for example TYPE_RINGTONE
        // on the permission path below.
        dialog.setMusic(track, target, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_list, null, false);
        // The search button logs an analytics event, then opens the external service link through
        // ExternalLinkDialog.
        rootView.findViewById(R.id.music_list_search_ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics ga = Analytics.getInstance(MusicPickerFragment.this.getContext());
                ga.sendEvent(MusicPickerFragment.this.getString(R.string.analytics_category_ringtone_set), MusicPickerFragment.this.getString(R.string.analytics_label_music_list_more));
                new ExternalLinkDialog(MusicPickerFragment.this.getActivity()).setUrlFromResource(R.string.link_external_service).showExternalAppDialog();
            }
        });
        configureActionBar();
        hideMainBar();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so events are received only while the fragment
        // is resumed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance(MainApplication.getAppContext()).sendScreen(getActivity(), "MusicList");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected int getLayoutItemForType(MusicType type) {
        return R.layout.item_music_list;
    }

    @Override
    protected void configureActionBar() {
        MainActivity activity = (MainActivity) getActivity();
        final ActionBarConfigurator actionBar = activity.getActionBarConfigurator();
        actionBar.reset();
        actionBar.setTitle(R.string.app_name);
        actionBar.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation button clears the actions, restores home and pops the back stack
                // through the configurator.
                actionBar.clearActions();
                actionBar.showHome();
                actionBar.popBackStack();
            }
        });
        actionBar.setFragment(this);
        actionBar.setMenuListener(this);
        Bundle extras = getArguments();
        // Enum.valueOf throws if the stored string is not a MusicType constant name, so the
        // arguments given to showIn must carry a valid name under "music_list_type".
        MusicType type = MusicType.valueOf(extras.getString("music_list_type"));
        if (type.equals(MusicType.ringtone)) {
            applyTitle(actionBar, R.string.actionbar_title_music_list_ringtone);
        } else if (type.equals(MusicType.notification)) {
            applyTitle(actionBar, R.string.actionbar_title_music_list_notification);
        } else if (type.equals(MusicType.alarm)) {
            applyTitle(actionBar, R.string.actionbar_title_music_list_alarm);
        } else if (type.equals(MusicType.custom_alarm)) {
            applyTitle(actionBar, R.string.actionbar_title_music_list_alarm);
        } else if (type.equals(MusicType.line_ringtone)) {
            applyTitle(actionBar, R.string.actionbar_title_music_list_line_ringtone);
        } else if (type.equals(MusicType.line_notification)) {
            applyTitle(actionBar, R.string.actionbar_title_music_list_line_notification);
        } else if (type.equals(MusicType.group_ringtone)) {
            applyTitle(actionBar, R.string.actionbar_title_group_ringtone);
        } else if (type.equals(MusicType.individual_ringtone)) {
            applyTitle(actionBar, R.string.actionbar_title_individual_ringtone);
        } else if (type.equals(MusicType.gmail_ringtone)) {
            applyTitle(actionBar, R.string.actionbar_title_gmail_ringtone);
        } else if (type.equals(MusicType.carrier_mail_ringtone)) {
            // Carrier mail takes its string id from getCarrierMailTitle instead of a fixed
            // resource.
            applyTitle(actionBar, getCarrierMailTitle());
        }
        // A type with no matching branch keeps the app_name title set above, and no background
        // color is applied here.
        actionBar.apply();
    }

    @Override
    AlarmMusicListAdapter createAdapter(androidx.fragment.app.FragmentActivity context, int resource, List list, MusicTrack currentTrack, MusicType type, String selectedId, String customId) {
        AlarmMusicListAdapter adapter = new AlarmMusicListAdapter(context, resource, list, currentTrack, type, selectedId, customId);
        return adapter;
    }

    protected void applyTitle(ActionBarConfigurator actionBar, int stringId) {
        actionBar.setTitle(stringId);
        // Each titled type also gets the common action bar color.
        actionBar.setBackgroundColor(R.color.actionbar_common);
    }

    @Subscribe
    public void onEventMainThread(RingtoneSetResult event) {
        // On Android 6.0 and later, write-settings access is checked first; without it the
        // PermissionDialog for the track is shown and the action dialog is not opened here.
        if (DeviceInfo.isAtLeastMarshmallow()) {
            boolean canWriteSettings = DeviceInfo.canWriteSettings(getContext());
            if (!canWriteSettings) {
                PermissionDialog dialog = PermissionDialog.newInstance(event.getTrack());
                dialog.show(getFragmentManager(), "system_setting");
                return;
            }
        }
        // Below 6.0, or when access is held, the dialog opens with the event's own type.
        showMusicDialog(event.getTrack(), event.getType());
    }

    @Subscribe
    public void onEventMainThread(SettingPermissionEvent event) {
        if (event.isSuccess()) {
            if (DeviceInfo.isAtLeastMarshmallow()) {
                // checkWriteSettings reports back through onGranted or onDenied.
                checkWriteSettings(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Bundle extras = MusicPickerFragment.this.getArguments();
                        MusicType type = MusicType.valueOf(extras.getString("music_list_type"));
                        // The type is read again from the arguments; only ringtone and
                        // notification lists map to a RingtoneManager type here, so other lists
                        // open no dialog on this path.
                        if (type.equals(MusicType.ringtone)) {
                            MusicPickerFragment.this.showMusicDialog(event.getTrack(), RingtoneManager.TYPE_RINGTONE);
                        } else if (type.equals(MusicType.notification)) {
                            MusicPickerFragment.this.showMusicDialog(event.getTrack(), RingtoneManager.TYPE_NOTIFICATION);
                        }
                    }

                    @Override
                    public void onDenied() {
                        // A denial shows the same error snackbar as an unsuccessful event.
                        Snackbar.make(MusicPickerFragment.this.getView(), MusicPickerFragment.this.getString(R.string.ringtone_setting_snackbar_error), Snackbar.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            // Below 6.0 a successful event does nothing further.
            return;
        }
        // Reached only when the event reports failure.
        Snackbar.make(getView(), getString(R.string.ringtone_setting_snackbar_error), Snackbar.LENGTH_SHORT).show();
    }

    public interface ItemCallback {
        void onSelected(MusicTrack track);
    }
}
