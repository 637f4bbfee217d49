/*
 * Hosts the tutorial screen full-screen: it hides the toolbar and the main bar, then passes
 * TutorialView a first-run flag read from the arguments. A back-press callback records that the
 * tutorial is done, then hands the press on to the dispatcher. From resume to pause it listens on
 * the EventBus: PageSelectedEvent moves the pager, and TutorialFinishEvent triggers a back press,
 * which runs that callback.
 */
package app.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.actionbar.ActionBarConfigurator;
import app.event.PageSelectedEvent;
import app.event.TutorialFinishEvent;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.view.TutorialView;

public class TutorialFragment extends Fragment {
    /**
     * Inflated view; the page event handler looks up TutorialView through it.
     */
    private View rootView;

    public static TutorialFragment newInstance() {
        return new TutorialFragment();
    }

    /**
     * Toolbarのセットアップ
     */
    private void setupToolbar() {
        ActionBarConfigurator actionBar = ((MainActivity)this.getActivity()).getActionBarConfigurator();
        actionBar.hideToolbar();
    }

    private void hideMainBar() {
        ((MainActivity)this.getActivity()).setTopMode(false);
    }

    /**
     * Passes this fragment and the parent container to the pager setup, along with the first-run
     * flag.
     */
    private void setupTutorialView(final View view, final ViewGroup viewGroup, final boolean firstRun) {
        ((TutorialView)view.findViewById(jp.lorvevel.ringtone.papatto.R.id.tutorial_view)).setupPager(this, viewGroup, firstRun);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        this.rootView = layoutInflater.inflate(jp.lorvevel.ringtone.papatto.R.layout.fragment_tutorial, viewGroup, false);
        this.setupToolbar();
        this.hideMainBar();
        // The first-run flag defaults to false when there are no arguments or the key is absent.
        if (this.getArguments() != null) {
            this.setupTutorialView(this.rootView, viewGroup, this.getArguments().getBoolean("FragmentTransitionTutorialFirstFlag", false));
        } else {
            this.setupTutorialView(this.rootView, viewGroup, false);
        }
        return this.rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistration happens in the lifecycle step that mirrors onResume, where registration
        // happens, so the two calls stay paired.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; EventBus throws on a second register, so pairing it with
        // onPause keeps one registration at a time.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public void markTutorialDone() {
        // The preferences file is named after the package and opened in private mode; commit
        // writes synchronously.
        final SharedPreferences sharedPreferences = this.getContext().getSharedPreferences(this.getContext().getPackageName(), Context.MODE_PRIVATE);

        // Readers of this flag must use the same preferences file and the same key string, spelled
        // exactly as here.
        sharedPreferences.edit().putString("first_tutirial", "done").commit();
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The callback disables itself before handing the press back to the dispatcher. Otherwise
        // the dispatch would reach this same callback again instead of the next handler or the
        // activity's default.
        final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                TutorialFragment.this.markTutorialDone();
                this.setEnabled(false);
                TutorialFragment.this.requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        };
        // Tied to the view lifecycle owner, so the callback is removed when this fragment's view
        // is destroyed.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), backCallback);
    }

    @Subscribe
    public void onEventMainThread(final PageSelectedEvent pageSelectedEvent) {
        ((TutorialView)this.rootView.findViewById(jp.lorvevel.ringtone.papatto.R.id.tutorial_view)).setCurrentPage(pageSelectedEvent.getPage());
    }

    @Subscribe
    public void onEventMainThread(final TutorialFinishEvent tutorialFinishEvent) {
        // The null check skips the back press once the fragment is detached. While the callback is
        // enabled, this press also marks the tutorial done.
        final ComponentActivity activity = this.getActivity();
        if (activity != null) {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }
}
