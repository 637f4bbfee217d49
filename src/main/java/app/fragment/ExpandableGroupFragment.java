/*
 * Supplies a ContactExpandableAdapter to the GroupListFragment base for the groups, child lists
 * and list view it is handed.
 */
package app.fragment;

import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.ringtone.adapter.BaseContactExpandableAdapter;
import app.ringtone.adapter.ContactExpandableAdapter;

/**
 * The group list of the default-sound screen: accounts with their contact groups.
 */
public class ExpandableGroupFragment extends GroupListFragment {

    /**
     * No arguments are set, so this screen needs none.
     */
    public static ExpandableGroupFragment newInstance() {
        return new ExpandableGroupFragment();
    }

    @Override
    BaseContactExpandableAdapter createAdapter(FragmentActivity activity, List groups, List childTable, ExpandableListView listView) {
        return new ContactExpandableAdapter(activity, groups, childTable, listView);
    }
}
