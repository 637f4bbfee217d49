/*
 * Splash screen shown at launch, which waits for two background tasks before moving on. One task
 * reloads the shared music library, and the other asks Firebase Dynamic Links for a pending link
 * in the activity's intent and matches it against the provider's ringtone targets. Each task sets
 * its own flag, isLoadingDone or isRingtoneChecked, and calls proceedIfReady, which calls the
 * inherited sendTimerMessage only once both flags are set. The timeout callback registered in
 * onCreateView then opens the custom setting, the dynamic-link setting or the top list. If a link
 * names a ringtone with no matching target, a RingtoneNotFoundEvent goes over EventBus and this
 * fragment shows a dialog instead.
 */
package app.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.actionbar.ActionBarConfigurator;
import app.analytics.Analytics;
import app.event.RingtoneNotFoundEvent;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.fragment.CustomSettingFragment;
import jp.lorvevel.ringtone.papatto.app.fragment.DynamicLinkSettingFragment;
import jp.lorvevel.ringtone.papatto.app.fragment.TopListFragment;
import ringtone.dialog.RingtoneNotFoundDialog;
import ringtone.intent.RingtoneIntent;
import app.ringtone.MusicLibraryManager;
import app.ringtone.RingtoneTarget;
import app.ringtone.RingtoneTargetLoader;

public class HomeFragment extends ActionTimerFragment {

    /**
     * Set only by the library refresh listener in loadRingtoneDatabase, and cleared again in
     * onCreateView.
     */
    private boolean isLoadingDone = false;
    /**
     * Set when the link check finds no link, or finds a link whose target matched; it stays false
     * when no target matched.
     */
    private boolean isRingtoneChecked = false;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * The bars are adjusted first, and then the library load and the link fetch start without
     * waiting on each other, so either may finish first.
     */
    private void runStartupTasks() {
        resetActionBar();
        hideBottomBar();
        loadSettingsAndRingtone();
    }

    private void resetActionBar() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ActionBarConfigurator actionBar = ((MainActivity) activity).getActionBarConfigurator();
            if (actionBar != null) {
                actionBar.clear();
            }
        }
    }

    /**
     * The transaction adds no back stack entry, so Back from the top list does not return to this
     * splash screen.
     */
    private void showTopListFragment() {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("first_transition", true);

        TopListFragment fragment = TopListFragment.newInstance(bundle);
        if(getActivity().getSupportFragmentManager()!=null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment, fragment)
                    .commit();
        }
    }

    private void fetchRingtoneData() {
        // The intent comes from the activity's RingtoneIntent holder, and the same holder later
        // receives the parsed link and the matched target.
        final Intent intent = ((MainActivity) getActivity()).getIntentData().getIntent();

        // Only a success listener is attached; a null result means the intent carried no pending
        // link.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {

                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        if (data != null) {
                            ((MainActivity) getActivity()).getIntentData().parseUri(data);
                            // Taken while attached: the task below may end after the fragment was
                            // detached.
                            final RingtoneIntent intentData = ((MainActivity) getActivity()).getIntentData();
                            final Context context = getContext();
                            // Load Target
                            (new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // The provider named by the link selects which targets are
                                    // loaded, and the loading and matching run off the main
                                    // thread.
                                    List<RingtoneTarget> targets = (new RingtoneTargetLoader(context)).loadTargets(intentData.getProvider());

                                    // An empty list leaves the target unset, which leads to the
                                    // not-found branch in onPostExecute.
                                    if (targets.size() > 0) {
                                        for (RingtoneTarget target : targets) {
                                            // The first target whose name and artist both match is
                                            // kept, and the rest are ignored.
                                            if (target.getName().equals(intentData.getName()) &&
                                                    target.getArtist().equals(intentData.getArtist())) {
                                                intentData.setTarget(target);
                                                break;
                                            }
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    super.onPostExecute(aVoid);
                                    // This branch runs on the main thread, so the flag and
                                    // proceedIfReady are touched from the same thread as the
                                    // library listener's path.
                                    if (intentData.hasTarget()) {
                                        isRingtoneChecked = true;
                                        proceedIfReady();
                                    } else {
                                        // Handled by onEventMainThread, which receives events only
                                        // between onStart and onStop; isRingtoneChecked stays
                                        // false here, so proceedIfReady will not advance.
                                        EventBus.getDefault().post(new RingtoneNotFoundEvent());
                                    }
                                }
                            }).execute();
                        } else {
                            // No link means there is nothing to match, so the check counts as done
                            // at once.
                            isRingtoneChecked = true;
                            proceedIfReady();
                        }
                    }
                });
    }

    private void loadSettingsAndRingtone() {
        loadRingtoneDatabase();
        fetchRingtoneData();
    }

    /**
     * release() is called on the current instance before the manager is fetched again and loaded,
     * and the listener registered below marks this load as done.
     */
    private void loadRingtoneDatabase() {
        final Context context = getActivity().getApplicationContext();
        MusicLibraryManager.getInstance(context).release();
        final MusicLibraryManager manager = MusicLibraryManager.getInstance(context);

        manager.addListener(new MusicLibraryManager.RefreshListener() {
            @Override
            public void onRefresh() {
                // The manager is looked up again inside the callback through the application
                // context instead of the outer local.
                final MusicLibraryManager manager = MusicLibraryManager.getInstance(context);
                final FragmentActivity activity = getActivity();
                // The listener removes itself so it handles only this one load; a fragment detached
                // before the load ended has no screen to continue on.
                manager.removeListener(this);
                if (!(activity instanceof MainActivity)) {
                    return;
                }

                final MainActivity mainActivity = (MainActivity) activity;
                final RingtoneIntent intentData = mainActivity.getIntentData();
                // A link that carries a ringtone URI is resolved to a track only now, because the
                // lookup needs the loaded library.
                if (intentData.hasRingtoneUri()) {
                    intentData.setSource(manager.findTrackByUri(intentData.getRingtoneUri()));
                }

                isLoadingDone = true;
                proceedIfReady();
            }
        });
        // The listener is added before the load starts, so a load that ends quickly still reaches
        // it.
        manager.loadInBackground();
    }

    private void hideBottomBar() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        // With no parent passed to the inflater, the root gets no layout params from it, so
        // full-size params are set explicitly.
        final View root = inflater.inflate(R.layout.fragment_splash, null, false);
        root.setLayoutParams(
                new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
        );

        // Both flags are cleared each time the view is built, so a recreated view waits for both
        // tasks again.
        isRingtoneChecked = false;
        isLoadingDone = false;

        // The branches are checked in order: a ringtone URI wins over a matched target, which wins
        // over the top list. For example, a link that has both a URI and a target opens the custom
        // setting.
        startTimer(new TimeoutCallback() {
            @Override
            public void onTimeout() {

                // If the fragment is detached or hosted by another activity, the timeout does
                // nothing.
                if (!(getActivity() instanceof MainActivity)) {
                    return;
                }

                RingtoneIntent ringtoneIntent = ((MainActivity) getActivity()).getIntentData();
                if (ringtoneIntent.hasRingtoneUri()) {
                    // The track is looked up again here, since the source set by the refresh
                    // listener may be missing if the timeout fires first.
                    MusicLibraryManager manager = MusicLibraryManager.getInstance(getActivity().getApplicationContext());
                    ringtoneIntent.setSource(manager.findTrackByUri(ringtoneIntent.getRingtoneUri()));
                    openCustomSetting();
                } else if (ringtoneIntent.hasTarget()) {
                    openDynamicLinkSetting();
                    final Analytics analytics = Analytics.getInstance(getContext());
                    // This is logged under the same event name as the not-found case, with a
                    // different label.
                    analytics.trackEvent("app_launch_ringtone_set", "app_launch");
                } else {
                    showTopListFragment();
                }
            }
        });
        return root;
    }

    /**
     * Replaces the splash screen without a back stack entry.
     */
    private void openCustomSetting() {
        final FragmentActivity activity = getActivity();
        final FragmentManager fm = activity.getSupportFragmentManager();
        final Fragment fragment = CustomSettingFragment.newInstance();
        fm.beginTransaction().replace(R.id.main_fragment, fragment).commit();
    }

    private void openDynamicLinkSetting() {
        final FragmentActivity activity = getActivity();
        final FragmentManager fm = activity.getSupportFragmentManager();
        final Fragment fragment = DynamicLinkSettingFragment.newInstance();
        fm.beginTransaction().replace(R.id.main_fragment, fragment).commit();
    }

    @Override
    public void onStart() {
        super.onStart();

        // An empty listener is added to the shared manager each time the fragment starts.
        MusicLibraryManager.RefreshListener listener;
        listener = new MusicLibraryManager.RefreshListener() {
            @Override
            public void onRefresh() {

            }
        };

        MusicLibraryManager.getInstance(getActivity().getApplicationContext()).addListener(listener);
        // The startup tasks live in onStart, so they run again on every start of this fragment.
        runStartupTasks();
        Analytics.getInstance(MainApplication.getAppContext()).trackScreen(getActivity(), "Splash");
        // This registration is paired with the unregister call in onStop.
        EventBus.getDefault().register(this);
    }

    /**
     * Continues once the music library has loaded and the link data has been checked.
     */
    public void proceedIfReady() {
        // Both checks must pass; whichever task finishes second is the one whose call reaches
        // sendTimerMessage.
        if (!isLoadingDone) {
            return;
        }

        if (!isRingtoneChecked) {
            return;
        }

        sendTimerMessage();
    }

    /**
     * The dialog is tagged "ringtone_not_found" in the activity's fragment manager.
     */
    @Subscribe
    public void onEventMainThread(final RingtoneNotFoundEvent event) {
        final Analytics analytics = Analytics.getInstance(getContext());
        analytics.trackEvent("app_launch_ringtone_set", "app_launch_error");

        RingtoneNotFoundDialog.newInstance().show(getActivity().getSupportFragmentManager(), "ringtone_not_found");
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, no RingtoneNotFoundEvent reaches this fragment until it is registered again
        // in onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
