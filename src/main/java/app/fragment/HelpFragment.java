/*
 * Builds the help screen: an action bar with Up, the app name and version, buttons that open the
 * accessibility settings or a sample dialog, a list of songs, and a set of collapsible sections.
 * onCreateView inflates the layout once and passes the root to initViews. initViews sets the bar,
 * binds the buttons and the version line, fills the song list, then wires every section. Each
 * section header toggles its body's visibility and swaps its arrow icon through
 * bindAccordionWithState. A subclass supplies the sample dialog through createFormDialog.
 */
package app.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.ringtone.MusicLibraryManager;
import app.utility.AppLog;
import jp.lorvevel.ringtone.papatto.R;
import ringtone.dialog.PickerDialogBase;

import java.util.List;

/**
 * ヘルプの操作項目等を表示します。
 */
public abstract class HelpFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init
		if (container == null) {
			// With no container the fragment shows no view, and none of the setup below runs, so
			// the action bar is left as it was.
			return null;
		}

		//UI群を生成
		View root = inflater.inflate(R.layout.fragment_help, null, false);
		initViews(root);
		return root;
	}

	//UI群を生成
	private void initViews(View root) {
		// Order inside initViews: the action bar is set up first, then the version text and
		// buttons, then the song list text, and finally the section toggles.
		setUpActionBar();

		bindButtons(root);
		showSummary(root);
		bindSections(root);
	}

	//各種イベントリスナーを生成
	private void bindButtons(View root) {
		showVersion(root);
		bindSettingsButtons(root);
		bindFormButton(root);
	}

	//リスナーを登録
	private void setClickListener(View v, View.OnClickListener listener) {
		v.setOnClickListener(listener);
	}

	// ツールバーのオプションメニュー取得
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	//オプションメニュー設定
		AppLog.log("[help fragment] onOptionsItemSelected");
		switch (item.getItemId()) {
			case android.R.id.home:	// Respond to the action bar's Up/Home button
				getActivity().getSupportFragmentManager()
						.popBackStack();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * ヘルプのタイトル/条文の折り畳み展開
	 */
	protected void bindAccordion(View parent, int titleId, int iconId, int descriptionId) {
		// Sections wired through this method start with no visibility change here, so the layout's
		// own initial state decides whether they show as open or closed.
		bindAccordionWithState(parent, titleId, iconId, descriptionId, false);
	}
	
	/**
	 * ヘルプのタイトル/条文の折り畳み展開
	 */
	protected void bindAccordionWithState(View parent, int titleId, int iconId, int descriptionId, boolean expandedState) {
		final ImageView icon = parent.findViewById(iconId);
		View title = parent.findViewById(titleId);
		final View v = parent.findViewById(descriptionId);

		// Only the open state is forced here; with false, the body and icon keep whatever state
		// the layout gives them.
		if (expandedState) {
			v.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.btn_arrow_down);
		}

		setClickListener(title, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only GONE counts as closed, so a body in any other state, such as INVISIBLE, is
				// treated as open and the first tap sets it to GONE with the up arrow. For
				// example, GONE becomes VISIBLE with the down arrow, and a second tap sets it back
				// to GONE with the up arrow.
				if (v.getVisibility() == View.GONE) {
					v.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.btn_arrow_down);
				} else {
					v.setVisibility(View.GONE);
					icon.setImageResource(R.drawable.btn_arrow_up);
				}
			}
		});
	}

	/**
	 * ヘルプの 曲一覧を表示
	 */
	protected void showSummary(View parent) {
		TextView description = parent.findViewById(R.id.help_record_music_description);
		StringBuilder sb = new StringBuilder();
		
		getResources();
		
		List<String> titles = MusicLibraryManager.getInstance(getActivity()).getRingtoneTracks();
		List<String> customs = MusicLibraryManager.getInstance(getActivity()).getCustomTracks();

		// Built-in ringtone titles come first, one per line, and custom tracks follow with a star
		// in front. For example, titles [A] and customs [B] give "A\n★B\n". If both lists are
		// empty the text is set to an empty string.
		for (String title : titles) {
			sb.append(title);
			sb.append("\n");
		}
		
		for (String custom : customs) {
			sb.append("★");
			sb.append(custom);
			sb.append("\n");
		}
		
		description.setText(sb.toString());
	}

	/**
	 * 	ヘルプの アプリ名とバージョンを表示
	 */
	protected void showVersion(View parent) {
		TextView description = parent.findViewById(R.id.help_version_description);
		try {
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
			// The format string receives two arguments in order, the app name and then the
			// installed versionName.
			description.setText(String.format(getString(R.string.help_h2_version_description_1), getString(R.string.app_name), packageInfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * ヘルプの アクセシビリティサービス設定誘導を表示
	 */
	protected void bindSettingsButtons(View parent) {
		Button b = parent.findViewById(R.id.btn_setting);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
				// The activity is started from the application context, which is not an activity,
				// so FLAG_ACTIVITY_NEW_TASK is required for startActivity to work. The FAQ button
				// below repeats the same intent and flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().getApplicationContext().startActivity(intent);
			}
		});
		Button b2 = parent.findViewById(R.id.btn_faq);
		b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().getApplicationContext().startActivity(intent);
			}
		});
	}
	
	/**
	 * ヘルプの「使い方」を表示
	 */
	protected void bindUsage(View parent) {
		bindAccordion(parent, R.id.help_usage_title, R.id.accordion_icon_usage, R.id.help_usage_description);
	}

	/**
	 * ヘルプの「録音方法」を表示
	 */
	protected void bindRecordMusic(View parent) {
		bindAccordion(parent, R.id.help_record_music_title, R.id.accordion_icon_record_music, R.id.help_record_music_description);
	}

	/**
	 * ヘルプの「目覚まし設定」を表示
	 */
	protected void bindAlarmSetting(View parent) {
		bindAccordion(parent, R.id.help_alarm_setting_title, R.id.accordion_icon_alarm_setting, R.id.help_alarm_setting_description);
	}

	/**
	 * ヘルプの「アクセシビリティ設定」を表示
	 */
	protected void bindAccessibilitySetting(View parent) {
		bindAccordion(parent, R.id.help_accessibility_setting_title, R.id.accordion_icon_accessibility_setting, R.id.help_accessibility_setting_description);
	}

	/**
	 * ヘルプの「グループ設定」を表示
	 */
	protected void bindGroupSetting(View parent) {
		bindAccordion(parent, R.id.help_groupringtone_setting_title, R.id.accordion_icon_groupringtone_setting, R.id.help_group_setting_description);
	}

	/**
	 * ヘルプの「Gmail着信音設定」を表示
	 */
	protected void bindGmailSetting(View parent) {
		bindAccordion(parent, R.id.help_gmail_ringtone_setting_title, R.id.accordion_icon_gmail_ringtone_setting, R.id.help_gmail_ringtone_setting_description);
	}	

	/**
	 * ヘルプの「着メロ解除」を表示
	 */
	protected void bindRingtoneReset(View parent) {
		bindAccordion(parent, R.id.help_ringtone_reset_title, R.id.accordion_icon_ringtone_reset, R.id.help_ringtone_reset_description);
	}

	/**
	 * ヘルプの「着メロ設定見本」を表示
	 */
	protected void bindRingtoneForm(View parent) {
		bindAccordion(parent, R.id.help_ringtone_form_title, R.id.accordion_icon_form, R.id.help_ringtone_form_description);
	}

	/**
	 * ヘルプの「連絡先アクセス許可」を表示
	 */
	protected void bindAccessAddressbook(View parent) {
		bindAccordion(parent, R.id.help_access_addressbook_title, R.id.accordion_icon_access_addressbook, R.id.help_access_addressbook_description);
	}

	/**
	 * ヘルプの「よくある質問」を表示
	 */
	protected void bindFaq(View parent) {
		bindAccordion(parent, R.id.help_frequently_asked_questions_title, R.id.accordion_icon_frequently_asked_questions, R.id.help_frequently_asked_questions_description);
	}
	/**
	 * Formを出すボタンの設定
	 */
	protected void bindFormButton(View parent) {
		Button b = parent.findViewById(R.id.btn_show_form);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built by the subclass on each tap and shown under the tag
				// "form_dialog".
				PickerDialogBase dialog = createFormDialog();

				dialog.show(getActivity().getSupportFragmentManager(), "form_dialog");
			}

		});
	}
	
	//見本ダイアログを生成
	abstract PickerDialogBase createFormDialog();

	/**
	 * 各条文の折り畳み展開ボタンにリスナーをセットします。
	 */
	protected void bindSections(View parent) {
		// 曲の録音方法
		bindRecordMusic(parent);

		// 使い方
		bindUsage(parent);

		// 目覚まし設定
		bindAlarmSetting(parent);

		// アクセシビシティ設定
		bindAccessibilitySetting(parent);
		
		// グループ設定
		bindGroupSetting(parent);
		
		//Gmail着信音設定
		bindGmailSetting(parent);

		//着メロ解除
		bindRingtoneReset(parent);

		// 着メロ配布設定
		bindRingtoneForm(parent);

		// 連絡先アクセス許可
		bindAccessAddressbook(parent);

		// よくある質問
		bindFaq(parent);

	} 
	
	//ツールバーを設定
	protected void setUpActionBar() {
		// The bar is set up on the host activity, so the icon, title and background stay in place
		// after this fragment leaves, until another screen sets them.
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setIcon(R.drawable.ic_help);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		actionBar.setTitle(R.string.help_title);

		Drawable d = getActivity().getResources()
				.getDrawable(R.drawable.actionbar_help);
		actionBar.setBackgroundDrawable(d);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opts into option menu callbacks so Up/Home reaches onOptionsItemSelected.
		setHasOptionsMenu(true);
	}
}
