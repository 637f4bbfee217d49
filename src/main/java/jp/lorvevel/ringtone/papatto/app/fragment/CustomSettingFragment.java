/*
 * Screen where the user picks the sound for four slots, default ringtone, default notification and
 * the two line_* types, each shown as a square with its current track title. Tapping a square
 * records the slot type and opens RingtoneSetDialog; its completion posts back through the Handler
 * to refresh the titles, reveal the link box and show any sticky SnackbarEvent. Results also
 * arrive as event-bus events while resumed: a RingtoneSetResult or a successful
 * SettingPermissionEvent leads to setMusicAndNotify once write-settings permission is present, and
 * otherwise to a permission dialog or error snackbar. MusicLibraryManager refresh callbacks,
 * registered while started, redraw the square titles.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.content.Context;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.analytics.Analytics;

import ringtone.dialog.PermissionDialog;
import ringtone.dialog.RingtoneSetDialog;

import app.event.SnackbarEvent;
import app.event.SettingPermissionEvent;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.view.RingtoneSquareView;

import app.permission.PermissionCallback;

import app.result.RingtoneSetResult;

import app.ringtone.ActionDialog;
import app.ringtone.MusicLibraryManager;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;

import app.fragment.PermissionFragment;

import app.utility.DeviceInfo;
import app.utility.LineVersionChecker;

/**
 * 着信音設定画面
 */

public class CustomSettingFragment
        extends PermissionFragment
        implements MusicLibraryManager.RefreshListener {

  /**
   * Slot chosen by the last square click; read later by the SettingPermissionEvent handler, which
   * acts only for ringtone and notification.
   */
  private MusicType selectedMusicType = null;
  private Handler handler;
  private View rootView;
  private boolean refreshPending;
  /**
   * Ringtone URI taken from the activity's intent data in onCreate and forwarded to every
   * RingtoneSetDialog.
   */
  private String uriString;

  /**
   * Replaced on each onStart; onRefresh reads the current track of each type from it.
   */
  private ActionDialog ringtoneSettings;

  /**
   * Views bound by ButterKnife; null after onDestroyView, which updateSquareMusicTitle guards
   * against.
   */
  @BindView(R.id.custom_ringtone_square_default_ringtone) protected RingtoneSquareView defaultRingtoneSquare;
  @BindView(R.id.custom_ringtone_square_default_notification) protected RingtoneSquareView defaultNotificationSquare;
  @BindView(R.id.custom_ringtone_square_line_ringtone) protected RingtoneSquareView lineRingtoneSquare;
  @BindView(R.id.custom_ringtone_square_line_notification) protected RingtoneSquareView lineNotificationSquare;

  private Unbinder unbinder;

  // 生成関数
  public static CustomSettingFragment newInstance() {
    // Takes no arguments; the URI is read from MainActivity in onCreate instead.
    return new CustomSettingFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // True until a set dialog completes; while true, onStart hides the link box.
    refreshPending = true;
    handler = new Handler();
    // Assumes the host is a MainActivity whose intent data is already set.
    uriString = ((MainActivity) getActivity()).getIntentData().getRingtoneUri();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With no container there is no view; rootView and the bindings then stay null and the later
    // getView() and rootView calls would fail.
    if (container == null) return null;
    // Inflated with a null parent, so layout params from the container are not applied to the
    // root.
    rootView = inflater.inflate(R.layout.fragment_custom_setting, null, false);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case android.R.id.home:
        // Home pops the back stack, returning to the screen below.
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Registered for event bus delivery only while resumed: onResume adds it and this removes it, so
    // the event handlers never run while the fragment is paused.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // A new ActionDialog is made on each start; onRefresh reads track state through it, so
    // onRefresh must not run before the first onStart.
    ringtoneSettings = new ActionDialog(getActivity());
    resetMainActivityUi();
    MusicLibraryManager manager = MusicLibraryManager.getInstance(getActivity().getApplicationContext());
    // Added here and removed in onStop, so refresh callbacks arrive only while the fragment is
    // started.
    manager.addListener(this);

    if (refreshPending) {
      hideLinkBox();
    }

    // The screen view is reported under the fixed name CustomSetting on every start.
    Analytics.getInstance(MainApplication.getAppContext()).trackScreen(getActivity(), "CustomSetting");
  }

  @Override
  public void onStop() {
    super.onStop();
    MusicLibraryManager manager = MusicLibraryManager.getInstance(getActivity().getApplicationContext());
    manager.removeListener(this);
  }

  private void hideLinkBox() {
    // Requires a created view, since getView() is null before onCreateView.
    getView().findViewById(R.id.link_box).setVisibility(View.GONE);
  }

  private void resetMainActivityUi() {
    resetActionBar();
  }

  private void resetActionBar() {
    ((MainActivity) getActivity()).getActionBarConfigurator().dismiss();
  }

  ///////////////////////////////////////////////////////////////////////////////
  // View
  ///////////////////////////////////////////////////////////////////////////////

  // Square

  private boolean isLineSupported() {
    // Support is decided by the LineVersionChecker singleton, whose version fetch
    // BaseTopListFragment starts in onCreate.
    Context context = getActivity().getApplicationContext();
    LineVersionChecker checker = LineVersionChecker.getInstance(context);
    return checker.isLineVersionSupported();
  }

  /**
   * 選択されたタイプに設定するミュージックを設定する
   */
  private void setMusicAndNotify(MusicTrack track, int type) {
    // An anonymous ActionDialog subclass, so completion can refresh this fragment's squares.
    ActionDialog actionDialog = new ActionDialog(getContext()) {
      @Override
      public void onComplete() {
        // The posted SnackbarEvent reaches onEventMainThread(SnackbarEvent) only while this
        // fragment is resumed.
        CustomSettingFragment.this.onRefresh();
        String message = CustomSettingFragment.this.getString(R.string.ringtone_setting_snackbar_set);
        EventBus.getDefault().post(new SnackbarEvent(message));
      }
    };
    // The dialog stays open after setting; onComplete refreshes the squares and posts a
    // message event.
    actionDialog.setAutoClose(false);
    // type is an int type code, such as RingtoneManager.TYPE_RINGTONE as passed by the
    // SettingPermissionEvent handler.
    actionDialog.setMusic(track, type, getActivity());
  }

  /**
   * LINE のバージョンが未対応の場合、未対応の表示にする
   */
  private void updateLineSquares() {
    // Overrides the two line squares only when unsupported; otherwise the titles set by onRefresh
    // stay.
    if (!isLineSupported()) {
      String noSupport = getString(R.string.unsupported_line_version);
      lineRingtoneSquare.setMusicTitle(noSupport);
      int color = ContextCompat.getColor(getContext(), R.color.ringtone_square_no_music);
      lineRingtoneSquare.setMusicTitleColor(color);
      lineNotificationSquare.setMusicTitle(noSupport);
      lineNotificationSquare.setMusicTitleColor(color);
    }
  }

  private void updateSquareMusicTitle(RingtoneSquareView squareView, MusicTrack track) {
    // Null while views are unbound, e.g. a refresh arriving after onDestroyView.
    if (squareView == null) return;
    String defaultTitle = getString(R.string.ringtone_setting_no_music);
    String title;

    int color;
    // A null track means nothing is set: the ringtone_setting_no_music placeholder is shown in the
    // no-music color.
    if (track != null) {
      color = ContextCompat.getColor(getContext(), R.color.ringtone_square_music_title);
      title = track.getTitle();
    } else {
      color = ContextCompat.getColor(getContext(), R.color.ringtone_square_no_music);
      title = defaultTitle;
    }

    squareView.setMusicTitleColor(color);
    squareView.setMusicTitle(title);
  }

  // Link
  private void showLinkBox() {
    getView().findViewById(R.id.link_box).setVisibility(View.VISIBLE);
  }

  // Other
  @Override
  public void onRefresh() {
    MusicTrack ringtoneTrack = ringtoneSettings.getTrack(MusicType.ringtone);
    MusicTrack notifyTrack = ringtoneSettings.getTrack(MusicType.notification);
    MusicTrack lineRingtoneTrack = ringtoneSettings.getTrack(MusicType.line_ringtone);
    MusicTrack lineNotifyTrack = ringtoneSettings.getTrack(MusicType.line_notification);

    // Titles are written first, then updateLineSquares may overwrite the line squares with the
    // unsupported message, so that call must stay last.
    updateSquareMusicTitle(defaultRingtoneSquare, ringtoneTrack);
    updateSquareMusicTitle(defaultNotificationSquare, notifyTrack);
    updateSquareMusicTitle(lineRingtoneSquare, lineRingtoneTrack);
    updateSquareMusicTitle(lineNotificationSquare, lineNotifyTrack);
    updateLineSquares();
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Dialog 開く
  ///////////////////////////////////////////////////////////////////////////////
  private void openSetRingtoneDialog(final MusicType costomSettingType) {
    Bundle args = new Bundle();
    // Stored as a Serializable so the dialog can read the enum back.
    args.putSerializable("musicType", costomSettingType);
    args.putString("uri_string", uriString);
    // fragment_close and uri_string are read by RingtoneSetDialog; the URI comes from the activity
    // intent captured in onCreate.
    args.putBoolean("fragment_close", true);

    RingtoneSetDialog.newInstance(args, new RingtoneSetDialog.CompletionCallback() {
      @Override
      public void onComplete() {
        // Posting to the Handler queues the UI work on the thread that created it in onCreate
        // instead of running it inside the dialog's callback.
        handler.post(new Runnable() {
          @Override
          public void run() {
            // Dropped if the fragment has detached before the runnable runs.
            if (getActivity() == null) return;
            onRefresh();
            showLinkBox();
            // Clearing the flag keeps onStart from hiding the link box again.
            refreshPending = false;

            // Only a sticky SnackbarEvent is read here, and getStickyEvent does not remove it.
            SnackbarEvent event = EventBus.getDefault().getStickyEvent(SnackbarEvent.class);
            if (event != null) {
              // The snackbar is anchored to the top square view.
              View squareTop = rootView.findViewById(R.id.custom_ringtone_square_top);
              ((MainActivity) getActivity()).showSnackbar(squareTop, event.getMessage());
            }
          }
        });
      }
    }).show(getActivity().getSupportFragmentManager(), "set_ringtone_dialog");
  }

  ///////////////////////////////////////////////////////////////////////////////
  // OnClick イベント
  ///////////////////////////////////////////////////////////////////////////////
  @OnClick
  public void onDefaultRingtoneSquareClicked() {
    // Each square click logs the same category with a per-slot label.
    String event = getString(R.string.analytics_category_ringtone_set);
    String label = getResources().getString(R.string.analytics_label_ringtone_setting_ringtone);
    Analytics.getInstance(getActivity()).trackEvent(event, label);
    // The chosen type is stored before the dialog opens, so a later SettingPermissionEvent knows which
    // slot to fill.
    openSetRingtoneDialog(selectedMusicType = MusicType.ringtone);
  }

  @OnClick
  public void onDefaultNotificationSquareClicked() {
    String event = getString(R.string.analytics_category_ringtone_set);
    String label = getResources().getString(R.string.analytics_label_ringtone_setting_notification);
    Analytics.getInstance(getActivity()).trackEvent(event, label);
    openSetRingtoneDialog(selectedMusicType = MusicType.notification);
  }

  @OnClick
  public void onLineRingtoneSquareClicked() {
    // Line squares ignore clicks when the version is unsupported, matching the unsupported title
    // set by updateLineSquares.
    if (!isLineSupported()) return;
    String event = getString(R.string.analytics_category_ringtone_set);
    String label = getResources().getString(R.string.analytics_label_ringtone_setting_line_call);
    Analytics.getInstance(getActivity()).trackEvent(event, label);
    openSetRingtoneDialog(selectedMusicType = MusicType.line_ringtone);
  }

  @OnClick
  public void onLineNotificationSquareClicked() {
    if (!isLineSupported()) return;
    String event = getString(R.string.analytics_category_ringtone_set);
    String label = getResources().getString(R.string.analytics_label_ringtone_setting_line_talk);
    Analytics.getInstance(getActivity()).trackEvent(event, label);
    openSetRingtoneDialog(selectedMusicType = MusicType.line_notification);
  }


  @OnClick
  public void onTopSquareClicked() {
    // first_transition false is passed to the new TopListFragment; this replace is not added to
    // the back stack, so Back does not return here.
    Bundle args = new Bundle();
    args.putBoolean("first_transition", false);
    getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.main_fragment, TopListFragment.newInstance(args))
        .commit();
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Event
  ///////////////////////////////////////////////////////////////////////////////
  /**
   * 着信音設定完了イベント
   * 受け取ったメッセージを Snackbar で表示
   */
  @Subscribe
  public void onEventMainThread(final SnackbarEvent event) {
    // Requires the view to exist; delivery happens only between onResume and onPause.
    Snackbar.make(getView(), event.getMessage(), Snackbar.LENGTH_SHORT).show();
  }

  /**
   * パーミッションの許可を確認し、必要ならパーミッションダイアログを表示
   */
  @Subscribe
  public void onEventMainThread(final RingtoneSetResult event) {
    // Sets the track directly below Marshmallow or when write-settings is granted; otherwise a
    // PermissionDialog is shown for the track.
    if (!DeviceInfo.isAtLeastMarshmallow() || DeviceInfo.canWriteSettings(getContext())) {
      setMusicAndNotify(event.getTrack(), event.getType());  // 着信音設定実行
    } else {  // パーミッションダイアログ表示
      PermissionDialog.newInstance(event.getTrack()).show(getFragmentManager(), "system_setting");
    }
  }

  /**
   * 音楽選択結果イベント
   * 成功時は書き込み権限を確認して着信音を設定、失敗時はエラーを表示
   */
  @Subscribe
  public void onEventMainThread(final SettingPermissionEvent event) {
    if (event.isSuccess()) {
      if (DeviceInfo.isAtLeastMarshmallow()) {
        checkWriteSettings(new PermissionCallback() {
          @Override
          public void onGranted() {
            /* 着信音設定実行 */
            MusicType musicType = selectedMusicType;
            // Without a recorded slot nothing is set.
            if (selectedMusicType == null) {
              return;
            }
            // Only ringtone and notification map to RingtoneManager types; the line_* slots set
            // nothing on this path.
            if (musicType.equals(MusicType.ringtone)) {
              setMusicAndNotify(event.getTrack(), RingtoneManager.TYPE_RINGTONE);  // 着信音設定実行
            } else if (musicType.equals(MusicType.notification)) {
              setMusicAndNotify(event.getTrack(), RingtoneManager.TYPE_NOTIFICATION);  // 着信音設定実行
            }
          }

          @Override
          public void onDenied() {
            // A denied permission shows the same error text as a failed event.
            String error = getString(R.string.ringtone_setting_snackbar_error);
            Snackbar.make(getView(), error, Snackbar.LENGTH_SHORT).show();
          }
        });
      }
    } else {
      String error = getString(R.string.ringtone_setting_snackbar_error);
      Snackbar.make(getView(), error, Snackbar.LENGTH_SHORT).show();
    }
  }
}
