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
	private ExpandableListView groupListView;
	private BaseContactExpandableAdapter groupAdapter;



	@Override
	public void x0(Bundle savedInstanceState) {
		super.x0(savedInstanceState);
		// Opts into option menu callbacks so Up/Home reaches L0.
		G1(true);
	}
	@Override
	public void U0() {
		super.U0();
		// Redraws the list on this callback so changes made while away show up; the adapter must
		// already exist, which B0 ensures.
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
		View v = inflater.inflate(
				R.layout.fragment_contact_list_ringtone, null, false);
		// The list is built during view creation, so groupAdapter is set before any refresh.
		initGroupList(v);
		return v;
	}
	
	//画面を生成
	private void initGroupList(View v) {
		setUpActionBar();

		setupGroupList(v);
	}

	protected void setUpActionBar() {
		ActionBar actionBar = ((AppCompatActivity) u()).getSupportActionBar();
		actionBar.x(true);
		actionBar.w(true);
		actionBar.y(false);
		actionBar.u(true);
		actionBar.A(R.drawable.ic_action_group_ringtone);
		actionBar.D(R.string.actionbar_title_group_ringtone);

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
	private void setupGroupList(View v) {
		groupListView = (ExpandableListView) v.findViewById(R.id.elist);
		// Hides the default expand arrow; the adapter draws its own rows.
		groupListView.setGroupIndicator(null);

		TextView h2 = (TextView)v.findViewById(R.id.h2_selected_list);
		h2.setText(R.string.h2_contact_group_list);

		//グループ一覧取得
		List					contacts = ContactRepository.getInstance(u()).getContacts();
		//グループメンバー一覧取得
		List 	childTable = ContactRepository.getInstance(u()).getGroupMembers(contacts);

		groupAdapter = createAdapter(u(),contacts,childTable,groupListView);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnGroupClickListener(groupAdapter);
		groupListView.setOnChildClickListener(groupAdapter);
		// The adapter handles group taps, child taps and long presses alike, so it must implement
		// all three listeners.
		groupListView.setOnItemLongClickListener(groupAdapter);
	}
	
	//連絡先グループリストとメンバーリストの組を生成
	abstract BaseContactExpandableAdapter createAdapter(FragmentActivity activity, List groups, List childTable, ExpandableListView listView);

	//画面表示を更新
	private void refreshList() {
		groupAdapter.notifyDataSetChanged();
		groupListView.invalidateViews();
	}
}
