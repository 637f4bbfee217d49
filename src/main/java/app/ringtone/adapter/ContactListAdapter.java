/*
 * Feeds an ExpandableListView with string group titles and, per group, a list of ContactEntry
 * children, and also serves as its child-click, group-click and item-long-click listener. children
 * is a list of lists indexed like groups. One flag per group in expandedState picks the arrow
 * icon: onGroupClick flips it, and getGroupView also sets it true for any group the list view
 * reports expanded. Child rows are bound by a ContactRowHandler, which also opens the music list
 * on click and shows a reset dialog on a long press.
 */
package app.ringtone.adapter;

import android.content.Context;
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

import app.ringtone.ContactEntry;
import app.utility.AppLog;
import jp.lorvevel.ringtone.papatto.R;

public abstract class ContactListAdapter extends BaseExpandableListAdapter
implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		AdapterView.OnItemLongClickListener {

	private List groups;
	private List children;

	/**
	 * Filled with one false per group at construction, so it has one flag per group present then.
	 */
	private List expandedState;

	private FragmentActivity fragmentActivity;

	private ExpandableListView expandableListView;

	private ContactRowHandler rowHandler;

	public ContactListAdapter(FragmentActivity activity, List groups, List children, ExpandableListView listView) {
		// With null groups every field stays null and getGroupCount returns 0, so the list shows
		// no rows.
		if (groups != null) {
			fragmentActivity = activity;
			this.groups = groups;
			this.children = children;

			expandableListView = listView;
			rowHandler = new ContactRowHandler(activity);

			expandedState = new ArrayList();
			for (int i = 0; i < groups.size(); i++) {
				expandedState.add(false);
			}
		}
	}

	public View newContactChildView() {
		LayoutInflater layoutInflater = LayoutInflater.from(fragmentActivity);
		return layoutInflater.inflate(R.layout.fragment_contact_list_ringtone_contact_item, null);
	}

	public View newGroupView() {
		LayoutInflater layoutInflater = LayoutInflater.from(fragmentActivity);
		return layoutInflater.inflate(R.layout.fragment_contact_list_ringtone_group_item, null);
	}

	public Object getChild(int groupPosition, int childPosition) {
		List contactList = (List) children.get(groupPosition);
		return contactList.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// convertView is not used, so each call inflates a new row, and the null branch inflates
		// the same layout again.
		View view = newContactChildView();

		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) fragmentActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.fragment_contact_list_ringtone_contact_item, null);
		}

		List groupList = (List) children.get(groupPosition);
		Object contact = groupList.get(childPosition);

		rowHandler.bind(view, (ContactEntry) contact);

		return view;
	}

	public int getChildrenCount(int groupPosition) {
		List childList = (List) children.get(groupPosition);
		return childList.size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		if (groups == null) {
			return 0;
		}
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = newGroupView();

		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) fragmentActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.fragment_contact_list_ringtone_group_item, null);
		}

		String group = (String) groups.get(groupPosition);
		updateGroupView(view, group);

		boolean isExp;

		// Any group the list view reports expanded is set true here, but none is set false, so
		// collapses are recorded only by onGroupClick.
		for (int i = 0; i < groups.size(); i++) {
			isExp = expandableListView.isGroupExpanded(i);

			if (isExp) {
				expandedState.set(i, true);
			}
		}

		ImageView imgView = view.findViewById(R.id.list_contact_accordion_icon);
		isExp = (Boolean) expandedState.get(groupPosition);
		// An expanded group shows the down arrow and a collapsed one shows the up arrow.
		if (isExp) {
			imgView.setImageResource(R.drawable.btn_arrow_blue_down);
		} else {
			imgView.setImageResource(R.drawable.btn_arrow_blue_up);
		}

		return view;
	}

	private void updateGroupView(View view, String group) {
		TextView textView = view.findViewById(R.id.account_name);
		textView.setText(group);
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		List contactList = (List) children.get(groupPosition);
		Object contact = contactList.get(childPosition);

		return rowHandler.openMusicList((ContactEntry) contact);
	}

	public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
		boolean isExp = (Boolean) expandedState.get(groupPosition);

		expandedState.set(groupPosition, !isExp);

		// Returning false lets the list view run its own expand or collapse after the flag is
		// flipped.
		return false;
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		AppLog.log("[onItemLongClick][%s][%s][%d][%d]", parent.toString(), view.toString(), position, id);
		AppLog.log("[View][%d]", view.getId());

		// position is a flat list position, and the packed value splits it into group and child,
		// with child -1 for a group row.
		long packedId = expandableListView.getExpandableListPosition(position);

		int groupPosition = ExpandableListView.getPackedPositionGroup(packedId);
		int childPosition = ExpandableListView.getPackedPositionChild(packedId);

		// Long presses on group rows return false and are not consumed.
		if (childPosition >= 0) {
			List contactList = (List) children.get(groupPosition);
			Object contact = contactList.get(childPosition);
			rowHandler.showResetDialog((ContactEntry) contact);
			RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

			return true;
		}

		return false;
	}
}
