package app.ringtone.adapter;

import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Adds nothing to ContactListAdapter. It only passes the constructor arguments through.
 */
public class ContactListAdapter2 extends ContactListAdapter {
    public ContactListAdapter2(FragmentActivity activity, List groups, List children, ExpandableListView listView) {
        super(activity, groups, children, listView);
    }
}
