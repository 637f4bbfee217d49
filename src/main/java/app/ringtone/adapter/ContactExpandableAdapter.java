/*
 * Concrete contact expandable adapter that adds nothing to the base class and only passes its
 * arguments through.
 */
package app.ringtone.adapter;

import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

public class ContactExpandableAdapter extends BaseContactExpandableAdapter {
    public ContactExpandableAdapter(FragmentActivity activity, List groups, List children, ExpandableListView listView) {
        super(activity, groups, children, listView);
    }
}
