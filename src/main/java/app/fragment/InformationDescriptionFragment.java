/*
 * Shows one notice in full, with its title, date and message, plus an optional link button that
 * opens the notice's link in a viewer. onCreateView takes the index from the arguments under
 * "info_id" and reads that entry from InfoManager's list. It stores the entry in a field so that
 * the link's click handler can read it later. Up in the action bar pops the back stack, and a
 * subclass supplies the class itself.
 */
package app.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.notice.InfoManager;
import app.utility.AppLog;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.data.Information;

/**
 * お知らせの詳細を表示します。
 */
public abstract class InformationDescriptionFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreateView and read later, when the link area is tapped, to get btn_href.
	 */
	Information information;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init
		if (container == null) {
			// With no container, nothing is inflated and the notice is never read, so information
			// stays unset.
			return null;
		}

		//UI群を生成
		View root = inflater.inflate(R.layout.fragment_information_description, null, false);
		initToolbar();

		Bundle bundle = getArguments();
		// The arguments must exist and hold "info_id", which is used as a list position, not as a
		// key. Bundle.getInt returns 0 when the key is absent, so a missing value shows the first
		// notice.
		int index = bundle.getInt("info_id");

		// The element is cast from the manager's list, so every entry there must be an
		// Information, and the index must be within the list's size.
		information = (Information) InfoManager.getInstance().getInfos().get(index);

		TextView titleView = root.findViewById(R.id.InformationDescriptionTitle);
		TextView dateView = root.findViewById(R.id.InformationDescriptionDate);
		TextView messageView = root.findViewById(R.id.InformationDescriptionMessage);
		ImageView imageView = root.findViewById(R.id.btn_image);

		titleView.setText(information.title);
		dateView.setText(information.date);
		messageView.setText(information.message);

		bindLinkButton(root);
		return root;
	}

	//ツールバーを設定
	private void initToolbar() {
		setUpActionBar();
	}

	//リンクボタンの設定
	private void bindLinkButton(View parent) {
		View linkArea = parent.findViewById(R.id.btn_information_href);
		// The link area is only made visible and clickable when the notice has button text;
		// otherwise it keeps its state from the layout.
		if(information.btn_text != null){
			linkArea.setVisibility(View.VISIBLE);

			TextView b = linkArea.findViewById(R.id.btn_information_text);
			b.setText(information.btn_text);
			linkArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link is parsed when the button is tapped, not when the view is built, so
					// the value read is whatever btn_href holds at that moment.
					Uri uri = Uri.parse(information.btn_href);
					Intent in = new Intent(Intent.ACTION_VIEW, uri);
					getActivity().startActivity(in);
				}
			});
		}
	}

	// リスナー
	@Override
	public void onClick(View v) {
		// Only btn_setting is handled, and any other id falls through without an action. As in the
		// help screen, FLAG_ACTIVITY_NEW_TASK is set because the activity is started from the
		// application context.
		switch (v.getId()) {
		case R.id.btn_setting:
			Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().getApplicationContext().startActivity(intent);
			break;
		}
	}
	
	// ツールバーのオプションメニュー取得
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	//オプションメニュー設定
		AppLog.log("[information description fragment] onOptionsItemSelected");
		switch (item.getItemId()) {
		case android.R.id.home:	// Respond to the action bar's Up/Home button
			getActivity().getSupportFragmentManager()
					.popBackStack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//ツールバーを設定
	protected void setUpActionBar() {
		// The bar is configured like the help screen, with the same background, but with its own
		// icon and title.
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

		actionBar.setIcon(R.drawable.ic_action_information);

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		actionBar.setTitle(R.string.information_description_title);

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
