/*
 * Backs an expandable contact list in which each group is an account name string and each child is
 * a contact entry. Children are held as one list per group, at the same index as the group.
 * Binding of and actions on a contact row go to a shared row handler: a child tap opens its music
 * list, and a long press on a child offers a reset dialog. A parallel list of booleans tracks
 * which groups are open so that the group arrow icon can be chosen; group clicks toggle it, and
 * each group bind copies the list view's expanded groups into it.
 */
package app.ringtone.adapter;

import android.app.Activity;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import jp.lorvevel.ringtone.papatto.R;
import app.ringtone.ContactEntry;
import app.utility.AppLog;

public abstract class BaseContactExpandableAdapter extends BaseExpandableListAdapter
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, AdapterView.OnItemLongClickListener {
    private FragmentActivity activity;
    private List groups;
    private List children;
    private ExpandableListView listView;

    /**
     * Holds one flag per group, at the same index as groups. It is sized once in the constructor
     * and is not resized anywhere else.
     */
    private List expandedStates;
    private ContactRowHandler rowHandler;

    public BaseContactExpandableAdapter(FragmentActivity activity, List groups, List children, ExpandableListView listView) {
        // With null groups the adapter leaves every field null; getGroupCount then reports zero,
        // so the list shows nothing.
        if (groups == null)
            return;
        this.activity = activity;
        this.groups = groups;
        this.children = children;
        this.listView = listView;
        this.rowHandler = new ContactRowHandler(activity);

        this.expandedStates = new ArrayList();
        // Every group starts collapsed.
        for (int i = 0; i < groups.size(); i++) {
            this.expandedStates.add (Boolean.valueOf(false));
        }
    }

    public View createChildView() {
        return LayoutInflater.from(this.activity).inflate(R.layout.fragment_contact_list_ringtone_contact_item, null);
    }

    public View createGroupView() {
        return LayoutInflater.from (this.activity).inflate(R.layout.fragment_contact_list_ringtone_group_item, null);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // children must hold a List at each group index; a missing entry or an entry that is not a
        // list fails here.
        return ((List)this.children.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the child's position within its group, so the same ids repeat across
        // groups.
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every bind; convertView is not reused.
        View row = this.createChildView();

        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.fragment_contact_list_ringtone_contact_item, null);
        }

        this.rowHandler.bind(row, (ContactEntry) ((List)this.children.get(groupPosition)).get(childPosition));

        return row;
    }

    public int getChildrenCount(int groupPosition) {
        return ((List)this.children.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    public int getGroupCount() {
        return this.groups == null?0: this.groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = this.createGroupView();

        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.fragment_contact_list_ringtone_group_item, null);
        }

        final String item = (String) groups.get(groupPosition);
        ((TextView)row.findViewById(R.id.account_name)).setText(item);
        // Copies the list view's open groups into the flags. This only ever sets true, so a
        // collapse is recorded solely by the toggle in onGroupClick.
        for (int i = 0; i < this.groups.size(); i++) {
            if (this.listView.isGroupExpanded(i)) {
                this.expandedStates.set(i, Boolean.valueOf(true));
            }
        }
        ImageView imgView = row.findViewById(R.id.list_contact_accordion_icon);
        // An open group shows the down arrow and a closed group shows the up arrow.
        if (((Boolean) this.expandedStates.get(groupPosition)).booleanValue()) {
            imgView.setImageResource(R.drawable.btn_arrow_blue_down);
        } else {
            imgView.setImageResource(R.drawable.btn_arrow_blue_up);
        }
        return row;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        return this.rowHandler.openMusicList((ContactEntry) ((List)this.children.get(groupPosition)).get(childPosition));
    }

    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        // Flips the stored flag, then returns false so that the list view still performs its own
        // expand or collapse.
        this.expandedStates.set(groupPosition, !((Boolean) this.expandedStates.get(groupPosition)).booleanValue());
        return false;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppLog.log("[onItemLongClick][%s][%s][%d][%d]", adapterView.toString(), view.toString(), position, id);
        AppLog.log("[View][%d]", view.getId());
        // The long-click listener gets a flat position, and converting it to a packed position
        // gives the group and child indices; the child index is -1 on a group row. For example,
        // flat position 3, with group 0 open and holding two contacts, maps to group 1, child -1.
        long packedPosition = this.listView.getExpandableListPosition(position);
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
        // Only a contact row opens the reset dialog. Both branches return true, which consumes the
        // long press so that no regular click follows it.
        if (childPosition >= 0) {
            this.rowHandler.showResetDialog((ContactEntry) ((List)this.children.get(groupPosition)).get(childPosition));
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            return true;
        } else {
            return true;
        }
    }
}
