package app.ringtone.adapter;

import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * The contact list of the default-ringtone screen. It adds nothing to ContactListAdapter.
 */
public class DefaultRingtoneContactListAdapter extends ContactListAdapter {
    /**
     * The raw lists go to ContactListAdapter unchanged.
     */
    public DefaultRingtoneContactListAdapter(FragmentActivity activity, List groups, List children, ExpandableListView listView) {
        super(activity, groups, children, listView);
    }
}
