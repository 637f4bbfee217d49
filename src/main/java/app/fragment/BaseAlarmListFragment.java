/*
 * Shows the saved alarms as a list under a title bar and two buttons, one to register an alarm and
 * one to delete them all. In onActivityCreated it sets up the action bar, binds both buttons and
 * loads the list from AlarmStore into an adapter that a subclass builds through createAdapter. The
 * delete-all button opens a dialog that a subclass builds through createResetDialog, with this
 * fragment as its listener. When that dialog reports a confirmation through onConfirmed, the
 * adapter is emptied and the list is read again from the store.
 */
package app.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.notice.AlarmStore;
import app.ringtone.MusicType;
import app.ringtone.adapter.AlarmInformationAdapter;
import app.utility.AppLog;
import jp.lorvevel.ringtone.papatto.R;
import ringtone.dialog.AlarmEditDialogBase;

import java.util.List;

/*
 * 目覚まし一覧画面
 * [表示][br]
 * タイトルバー[br]
 * [　目覚まし登録ボタン][　全削除ボタン]
 * 目覚まし一覧
 */
public abstract class BaseAlarmListFragment extends Fragment implements AlarmEditDialogBase.StateListener{
	/**
	 * Set by loadAlarmList each time the list is read.
	 */
	private AlarmInformationAdapter adapter;
	/**
	 * Looked up through the activity and reassigned on every loadAlarmList call, so it always
	 * points at the list view that the current adapter is bound to.
	 */
	private ListView alarmListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLog.log("[AlarmListFragment] onCreateView");
		// The layout is not attached here, and no views are looked up at this point. Every later
		// lookup goes through getActivity().findViewById, which needs this layout to already be in
		// the activity's view tree.
		View view = inflater.inflate(R.layout.fragment_alarm_list, container, false);
		return view;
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
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because setUpViews finds its buttons and list
		// through the activity, and those lookups only succeed once the inflated layout has been
		// attached.
		initViews();				//目覚まし一覧生成
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.log("[AlarmListFragment] onCreate");
		// Opts this fragment into option menu callbacks, so the Up/Home item reaches onOptionsItemSelected.
		setHasOptionsMenu(true);
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	//画面を生成
	protected void initViews() {
		AppLog.log("[AlarmListFragment] init");
		setUpActionBar();
		setUpViews();
	}

	//ツールバーを設定
	protected void setUpActionBar() {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.ic_action_alarm);
		actionBar.setTitle(R.string.actionbar_title_custom_alarm_list);

		// Resources.getDrawable(int) loads the bar background, which then replaces the activity's
		// own action bar background.
		Drawable d = getActivity().getResources()
				.getDrawable(R.drawable.actionbar_alarm);
		actionBar.setBackgroundDrawable(d);
	}

	//各種ボタンにリスナーを設定
	private void setUpViews() {

		bindRegisterButton();
		bindDeleteAllButton();

		loadAlarmList();
	}
	
	//目覚まし一覧読み込み
	protected void loadAlarmList() {
		// The store decides the order, and the list is handed to the adapter unchanged.
		List alarms = AlarmStore.getInstance(getActivity().getApplicationContext()).getSortedAlarms();
		alarmListView = getActivity().findViewById(R.id.list_alarm_information);
		// The subclass supplies the adapter, and the row layout square_alarm_information is passed
		// so that each alarm is drawn with it.
		adapter = createAdapter(getActivity(), R.layout.square_alarm_information,alarms,alarmListView);
		alarmListView.setAdapter(adapter);
	}

	/**
	 * 目覚まし登録ボタン.
	 */
	protected void bindRegisterButton() {
		View b = getActivity().findViewById(R.id.btn_register_alarm);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.log("[AlarmListFragment] register alarm button on click");

				int position = adapter.getCount();//一覧の後ろに追加
			}
		});
	}

	//全削除ボタン
	private void bindDeleteAllButton() {
		Button b = getActivity().findViewById(R.id.btn_all_alarm_delete);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Counts the alarms in the store rather than the rows in the adapter, so the
				// dialog reflects what is saved. With zero alarms a tap does nothing.
				int size = AlarmStore.getInstance(
						getActivity().getApplicationContext()).getAlarms().size();
				if(size > 0){
					//確認ダイアログ表示
					showResetDialog();
				}
			}
		});
	}

	//目覚まし全削除ダイアログを表示
	private void showResetDialog() {
			Bundle bundle = new Bundle();
			// The dialog is told which music category to reset, here custom_alarm, through its
			// arguments bundle under the key "musicType".
			bundle.putSerializable("musicType", MusicType.custom_alarm);

			AlarmEditDialogBase dialog = createResetDialog(bundle);
			// Registers this fragment so that the dialog's result comes back through onConfirmed
			// or onStopped.
			dialog.setListener(this);
			dialog.show(getActivity().getSupportFragmentManager(), "reset_ringtone_dialog");
	}

	//ダイアログから復帰
	@Override
	public void onConfirmed(){												//結果OK
		// Empties and redraws the current adapter first, so the old rows disappear even before
		// loadAlarmList replaces it with a new adapter read from the store.
		adapter.clear();
		adapter.notifyDataSetChanged();
		loadAlarmList();
	}
	@Override
	public void onStopped(){												//結果Cancel
		//nop
	}

	//Adapterを生成
	abstract AlarmInformationAdapter createAdapter(FragmentActivity activity,int resId,List alarms,ListView listView);
	//目覚まし全削除ダイアログを生成
	abstract AlarmEditDialogBase createResetDialog(Bundle bundle);
}
