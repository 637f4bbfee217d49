/*
 * Lists the "about" entries from AppAboutManager with a share entry appended last, and opens the
 * one picked. onCreateView shows an empty list, registers a listener that shows a network error on
 * failure and refills the list on update, draws any contents the manager already has, then starts
 * a load that onDestroyView cancels. Picks arrive as ApplicationAboutContent events on the default
 * EventBus while the fragment is resumed; openContent then shares the app, opens an external link
 * dialog or pushes a detail screen.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.actionbar.ActionBarConfigurator;
import app.ringtone.adapter.ApplicationAboutAdapter;
import app.analytics.Analytics;
import ringtone.dialog.NetworkErrorDialog;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.manager.entity.ApplicationAboutContent;
import jp.lorvevel.ringtone.papatto.app.view.manager.RecyclerViewLayoutManager;
import app.notice.AppAboutManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.utility.ExternalLinkDialog;

public class ApplicationAboutListFragment extends Fragment {
    private ApplicationAboutAdapter aboutAdapter;

    private RecyclerView findList(View root) {
        return root.findViewById(R.id.application_about_list);
    }

    private void setupToolbar() {
        ActionBarConfigurator actionBar = ((MainActivity) getActivity()).getActionBarConfigurator();
        actionBar.reset();
        actionBar.setTitle(R.string.action_bar_title_application_about);
        actionBar.showBackButton(this);
    }

    private void hideNavigation() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    private void setupList(View root) {
        RecyclerView list = findList(root);
        list.setLayoutManager(new RecyclerViewLayoutManager(getActivity().getApplicationContext()));
        list.setHasFixedSize(true);
        ArrayList<ApplicationAboutContent> contents = new ArrayList<>();
        // The adapter starts empty; refreshItems replaces its items once the manager has contents.
        aboutAdapter = new ApplicationAboutAdapter(getActivity().getApplicationContext(), contents);
        list.setAdapter(aboutAdapter);
    }

    private void openContent(ApplicationAboutContent content) {

        // The share entry is recognised by subject alone, matching the title refreshItems gives
        // the entry it appends.
        if (content.getSubject().equals(getString(R.string.application_about_share_title))) {
            shareApp();
        }
        else if (content.is_external_source && content.hasUrl()) {
            new ExternalLinkDialog(getActivity()).setUrl(content.assets_url).showExternalLinkDialog();
        }
        else {
            Fragment aboutFragment = SettingScreen.About.createFragment();
            Bundle data = new Bundle();
            data.putString("FragmentTransitionApplicationAboutTitle", content.getSubject());
            aboutFragment.setArguments(data);

            androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Adding to the back stack lets back return to this list.
            transaction.addToBackStack(null);
            transaction.replace(R.id.main_fragment, aboutFragment);
            transaction.commit();
        }
    }

    private void registerDataListener() {
        AppAboutManager.getInstance().setContentsListener(new AppAboutManager.ContentsListener() {
            @Override
            public void onLoadFailed() {
                showNetworkError();
            }

            @Override
            public void onContentsUpdated() {
                refreshItems();
            }
        });

        // Drawing existing contents before loading keeps the list filled while the load runs; the
        // listener set above refreshes it again on update.
        refreshItems();

        AppAboutManager.getInstance().loadContents();
    }

    private void shareApp(){
        Analytics.getInstance(getContext()).sendEvent(getString(R.string.analytics_category_about), getString(R.string.analytics_label_about_share));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
    }

    private void showNetworkError(){
        NetworkErrorDialog.newInstance().show(getActivity().getSupportFragmentManager(), "network_error");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_application_about_list, container, false);

        setupToolbar();
        hideNavigation();
        setupList(root);
        registerDataListener();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the load started in onCreateView; a re-created view starts a new one.
        AppAboutManager.getInstance().cancelLoading();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Registration runs from onResume to onPause, so picks are handled only while this screen
        // is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance(MainApplication.getInstance()).sendScreen(getActivity(), "ApplicationAboutList");
    }

    public static ApplicationAboutListFragment newInstance() {
        return new ApplicationAboutListFragment();
    }

    /**
     * Receives every ApplicationAboutContent posted on the default bus while registered; with no
     * thread mode given, EventBus calls it on the posting thread.
     */
    @Subscribe
    public void onEventMainThread(ApplicationAboutContent content) {
        openContent(content);
    }

    public void refreshItems() {
        AppAboutManager appAboutManager = AppAboutManager.getInstance();
        // Without contents the adapter keeps what it had, which at first is the empty list.
        if (appAboutManager.hasContents()) {
            // The manager's list is copied so appending the share entry leaves it unchanged; the
            // share entry has an empty second value and always comes last.
            List<ApplicationAboutContent> data = new ArrayList<>(appAboutManager.getContents());
            data.add(new ApplicationAboutContent(getString(R.string.application_about_share_title), ""));
            aboutAdapter.setItems(data);
        }
    }
}
