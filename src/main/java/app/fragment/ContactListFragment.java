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
	private ExpandableListView contactListView;
	private ContactListAdapter contactAdapter;
	 

	@Override
	public void x0(Bundle savedInstanceState) {
		super.x0(savedInstanceState);
		// Opts into option menu callbacks so Up/Home reaches L0.
		G1(true);
	}
	@Override
	public void U0() {
		super.U0();
		// Redraws on this callback so changes made while away appear; the adapter is created in B0
		// before this runs.
		refreshList();
		
	}
	@Override
	public void V0() {
		super.V0();
		
	}
	 
	@Override
	public void A0(Menu menu, MenuInflater inflater) {
		super.A0(menu, inflater);
		
	}
	@Override
	public View B0(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Shares the group screen's layout; only the heading text and the member source differ.
		View v = inflater.inflate(R.layout.fragment_contact_list_ringtone, null, false); 
		// The list is built here, so contactAdapter is set before refreshList can run.
		initContactList(v);
		return v;
	}
	
	//画面を生成
	private void initContactList(View v) {
		setUpActionBar();

		setupContactList(v);
	}

	protected void setUpActionBar() {
		ActionBar actionBar = ((AppCompatActivity) u()).getSupportActionBar();
		actionBar.x(true);
		actionBar.w(true);
		actionBar.y(false);
		actionBar.u(true);
		actionBar.A(R.drawable.ic_action_individual_ringtone);
		actionBar.D(R.string.actionbar_title_individual_ringtone);
		
		Drawable d = u().getResources()
				.getDrawable(R.drawable.actionbar_default_notification);
		actionBar.r(d);
	}
	
	// ツールバーのオプションメニュー取得
	@Override
	public boolean L0(MenuItem item) {	//オプションメニュー設定
		
		switch (item.getItemId()) {
			case android.R.id.home:	// Respond to the action bar's Up/Home button

				u().getSupportFragmentManager()
						.U0();
				return true;
		}
		return super.L0(item);
	}
	
	// 連絡先リストをセットアップ
	private void setupContactList(View v) {
		contactListView = (ExpandableListView) v.findViewById(R.id.elist);
		// Hides the default expand arrow; the adapter draws its own rows.
		contactListView.setGroupIndicator(null);

		TextView h2 = (TextView)v.findViewById(R.id.h2_selected_list);
		h2.setText(R.string.h2_contact_individual_list);

		//グループ一覧取得
		List					contacts = ContactRepository.getInstance(u()).getContacts();
		//グループメンバー一覧取得
		List 	childTable = ContactRepository.getInstance(u()).getContactMembers(contacts);

		contactAdapter = createAdapter(u(),contacts,childTable,contactListView);
		contactListView.setAdapter(contactAdapter);
		contactListView.setOnGroupClickListener(contactAdapter);
		contactListView.setOnChildClickListener(contactAdapter);
		// The adapter serves as the listener for group taps, child taps and long presses.
		contactListView.setOnItemLongClickListener(contactAdapter);
	}

	//連絡先リストとメンバーリストの組を生成
	abstract ContactListAdapter createAdapter(FragmentActivity activity, List groups, List childTable, ExpandableListView listView);

	//画面表示を更新
	private void refreshList() {
		contactAdapter.notifyDataSetChanged();
		contactListView.invalidateViews();
	}
}
