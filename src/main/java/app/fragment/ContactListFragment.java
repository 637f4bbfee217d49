/*
 * Shows contacts as an expandable list, with each contact as a group and its members as children,
 * under a titled action bar with an Up button. onCreateView builds the whole screen. It reads the
 * contacts and their member lists from ContactRepository and binds them to an adapter that a
 * subclass builds through createAdapter. The same adapter also receives group clicks, child clicks
 * and long clicks. Every onStart redraws the list from that adapter, which relies on onCreateView
 * having already created it.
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
import app.ringtone.adapter.ContactListAdapter;
import jp.lorvevel.ringtone.papatto.R;

import java.util.List;

public abstract class ContactListFragment extends Fragment {
	/**
	 * Both fields are set in setupContactList and read again in refreshList.
	 */
	private ExpandableListView contactListView;
	private ContactListAdapter contactAdapter;
	 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opts into option menu callbacks so Up/Home reaches onOptionsItemSelected.
		setHasOptionsMenu(true);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Redraws on this callback so changes made while away appear; the adapter is created in onCreateView
		// before this runs.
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
		// Inflated with no parent, so any layout parameters on the root element are not applied
		// from a parent here.
		View v = inflater.inflate(R.layout.fragment_contact_list_ringtone, null, false); 
		// Builds the adapter inside onCreateView, which Android calls before onStart, so
		// refreshList always finds the fields set.
		initContactList(v);
		return v;
	}
	
	//画面を生成
	private void initContactList(View v) {
		setUpActionBar();

		setupContactList(v);
	}

	protected void setUpActionBar() {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.ic_action_individual_ringtone);
		actionBar.setTitle(R.string.actionbar_title_individual_ringtone);
		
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
	private void setupContactList(View v) {
		contactListView = v.findViewById(R.id.elist);
		// A null indicator removes the default expand and collapse arrow from every group row.
		contactListView.setGroupIndicator(null);

		TextView h2 = v.findViewById(R.id.h2_selected_list);
		h2.setText(R.string.h2_contact_individual_list);

		//グループ一覧取得
		List					contacts = ContactRepository.getInstance(getActivity()).getContacts();
		//グループメンバー一覧取得
		List 	childTable = ContactRepository.getInstance(getActivity()).getContactMembers(contacts);

		contactAdapter = createAdapter(getActivity(),contacts,childTable,contactListView);
		contactListView.setAdapter(contactAdapter);
		// The adapter serves as the listener for group clicks, child clicks and long clicks, so
		// all row actions are handled inside the adapter.
		contactListView.setOnGroupClickListener(contactAdapter);
		contactListView.setOnChildClickListener(contactAdapter);
		contactListView.setOnItemLongClickListener(contactAdapter);
	}

	//連絡先リストとメンバーリストの組を生成
	abstract ContactListAdapter createAdapter(FragmentActivity activity, List groups, List childTable, ExpandableListView listView);

	//画面表示を更新
	private void refreshList() {
		// notifyDataSetChanged tells the list to rebuild its rows from the adapter, and
		// invalidateViews forces the rows that are already visible to redraw.
		contactAdapter.notifyDataSetChanged();
		contactListView.invalidateViews();
	}
}
