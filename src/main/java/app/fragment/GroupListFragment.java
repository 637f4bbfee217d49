/*
 * Shows contact groups as an expandable list, each group with its members as children, under a
 * titled action bar with an Up button. It reuses the contact list layout and sets a different
 * header text. onCreateView reads the groups and their members from ContactRepository and binds
 * them to an adapter that a subclass builds through createAdapter. The same adapter also receives
 * group clicks, child clicks and long clicks. onStart redraws the list each time, which depends on
 * onCreateView having created the adapter first.
 */
package app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ringtone.ContactRepository;
import app.ringtone.adapter.BaseContactExpandableAdapter;
import jp.lorvevel.ringtone.papatto.R;

import java.util.List;

/**
 * 「着メロの設定 > グループの着メロ」を表示します。
 */
public abstract class GroupListFragment extends Fragment {
	/**
	 * Both fields are assigned in setupGroupList and used again by refreshList on every onStart.
	 */
	private ExpandableListView groupListView;
	private BaseContactExpandableAdapter groupAdapter;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opts into option menu callbacks so Up/Home reaches onOptionsItemSelected.
		setHasOptionsMenu(true);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Redraws the list on this callback so changes made while away show up; the adapter must
		// already exist, which onCreateView ensures.
		refreshList();
		
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	 
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the same layout as the contact list, so the list view and header ids below match
		// that screen.
		View v = inflater.inflate(
				R.layout.fragment_contact_list_ringtone, null, false);
		initGroupList(v);
		return v;
	}
	
	//画面を生成
	private void initGroupList(View v) {
		setUpActionBar();

		setupGroupList(v);
	}

	protected void setUpActionBar() {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.ic_action_group_ringtone);
		actionBar.setTitle(R.string.actionbar_title_group_ringtone);

		Drawable d = getActivity().getResources()
				.getDrawable(R.drawable.actionbar_default_notification);
		actionBar.setBackgroundDrawable(d);
	}

	// ツールバーのオプションメニュー取得

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	//オプションメニュー設定

		switch (item.getItemId()) {
			case android.R.id.home:	// Respond to the action bar's Up/Home button

				getActivity().getSupportFragmentManager()
						.popBackStack();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 連絡先リストをセットアップ
	private void setupGroupList(View v) {
		// Hides the default group arrow so that group rows show only what the adapter draws.
		groupListView = v.findViewById(R.id.elist);
		groupListView.setGroupIndicator(null);

		TextView h2 = v.findViewById(R.id.h2_selected_list);
		h2.setText(R.string.h2_contact_group_list);

		//グループ一覧取得
		List					contacts = ContactRepository.getInstance(getActivity()).getContacts();
		//グループメンバー一覧取得
		List 	childTable = ContactRepository.getInstance(getActivity()).getGroupMembers(contacts);

		groupAdapter = createAdapter(getActivity(),contacts,childTable,groupListView);
		groupListView.setAdapter(groupAdapter);
		// The adapter serves as the handler for group clicks, child clicks and long clicks.
		groupListView.setOnGroupClickListener(groupAdapter);
		groupListView.setOnChildClickListener(groupAdapter);
		groupListView.setOnItemLongClickListener(groupAdapter);
	}
	
	//連絡先グループリストとメンバーリストの組を生成
	abstract BaseContactExpandableAdapter createAdapter(FragmentActivity activity, List groups, List childTable, ExpandableListView listView);

	//画面表示を更新
	private void refreshList() {
		// The adapter change notice rebuilds the rows from the data, and invalidateViews redraws
		// the rows already on screen.
		groupAdapter.notifyDataSetChanged();
		groupListView.invalidateViews();
	}
}
