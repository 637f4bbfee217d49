/*
 * Supplies a DefaultRingtoneContactListAdapter to the ContactListFragment base for the groups,
 * child lists and list view it is handed.
 */
package app.fragment;

import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.ringtone.adapter.ContactListAdapter;
import app.ringtone.adapter.DefaultRingtoneContactListAdapter;

/**
 * The contact list of the default-sound screen: accounts with their contacts.
 */
public class ExpandableMusicFragment extends ContactListFragment {

    /**
     * No arguments are set, so this screen needs none.
     */
    public static ExpandableMusicFragment newInstance() {
        return new ExpandableMusicFragment();
    }

    @Override
    ContactListAdapter createAdapter(FragmentActivity activity, List groups, List childTable, ExpandableListView listView) {
        return new DefaultRingtoneContactListAdapter(activity, groups, childTable, listView);
    }
}
