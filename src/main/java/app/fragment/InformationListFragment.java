/*
 * Lists information entries and opens the chosen one in InformationDetailFragment. Creating the
 * view sets up the list with an InformationListAdapter, configures the action bar and top mode,
 * and marks the latest entry read through InfoManager. Each resume checks InfoManager's entries
 * and shows a network error dialog when there are none. Tapping a row marks that entry read and
 * replaces the main container with a detail fragment, adding a back-stack entry so Back returns to
 * the list.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.actionbar.ActionBarConfigurator;
import app.analytics.Analytics;
import app.notice.InfoManager;
import app.ringtone.adapter.InformationListAdapter;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.fragment.BaseInformationFragment;
import ringtone.dialog.NetworkErrorDialog;

public class InformationListFragment extends BaseInformationFragment implements AdapterView.OnItemClickListener {
    public static InformationListFragment newInstance() {
        return new InformationListFragment();
    }

    private void hideMainBar() {
        ((MainActivity) getActivity()).setTopMode(false);
    }

    private void loadInfo() {
        InfoManager.getInstance().markLatestRead();
    }

    private void showNetworkError() {
        NetworkErrorDialog errorDialog = NetworkErrorDialog.newInstance();
        errorDialog.show(getActivity().getSupportFragmentManager(), "network_error");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_information, null, false);
        ListView listView = rootView.findViewById(R.id.infoListView);
        // The adapter is built on the application context rather than the activity, and receives
        // null as its list argument.
        listView.setAdapter(new InformationListAdapter(getActivity().getApplicationContext(), R.layout.item_information_list, null));
        // This fragment is the listener, so row taps reach onItemClick below.
        listView.setOnItemClickListener(this);
        setupActionBar();
        hideMainBar();
        // Runs on each view creation, so a return from a detail screen marks the latest entry read
        // again.
        loadInfo();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        InfoManager instance = InfoManager.getInstance();
        // An empty entry list shows the network error dialog, and it shows again on each resume
        // for as long as the list stays empty.
        if (instance.getInfos().size() == 0) {
            showNetworkError();
        }
    }

    protected void setupActionBar() {
        MainActivity activity = (MainActivity) getActivity();
        final ActionBarConfigurator actionBar = activity.getActionBarConfigurator();
        actionBar.reset();
        actionBar.setTitle(R.string.information_title);
        actionBar.setFragment(this);
        actionBar.apply();
    }

    @Override
    public void onStart() {
        super.onStart();
        Analytics.getInstance(MainApplication.getAppContext()).sendScreen(getActivity(), "InformationList");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle args = new Bundle();
        // The row view's tag carries the entry's id, which the detail screen looks up as
        // "info_id"; launched_by is not set, so the detail screen uses its default of 0.
        args.putInt("info_id", ((Integer) v.getTag()).intValue());
        // The adapter shows InfoManager's list in order, so the row position is the entry's index.
        InfoManager.getInstance().markRead(position);
        InformationDetailFragment detailFragment = newDetailFragment(args);
        transaction.addToBackStack(null);
        transaction.replace(R.id.main_fragment, detailFragment);
        transaction.commit();
    }

    private InformationDetailFragment newDetailFragment(Bundle args) {
        InformationDetailFragment fragment = InformationDetailFragment.newInstance();
        fragment.setArguments(args);
        return fragment;
    }
}
