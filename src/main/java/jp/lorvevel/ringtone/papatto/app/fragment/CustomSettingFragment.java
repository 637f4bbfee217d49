package jp.lorvevel.ringtone.papatto.app.fragment;

import android.content.Context;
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

import com.google.android.material.snackbar.Snackbar;

import analytics.Analytics;

import ringtone.dialog.PermissionDialog;
import ringtone.dialog.RingtoneSetDialog;

import event.MessageEvent;
import event.MusicSelectedEvent;
import event.PendingMessageEvent;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.view.RingtoneSquareView;

import permission.PermissionCallback;

import request.SetMusicRequestEvent;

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

  private MusicType selectedMusicType = null;
  private Handler handler;
  private View rootView;
  private boolean refreshPending;
  private String uriString;

  private ActionDialog ringtoneSettings;

  @BindView protected RingtoneSquareView defaultRingtoneSquare;
  @BindView protected RingtoneSquareView defaultNotificationSquare;
  @BindView protected RingtoneSquareView lineRingtoneSquare;
  @BindView protected RingtoneSquareView lineNotificationSquare;

  private Unbinder unbinder;

  // 生成関数
  public static CustomSettingFragment newInstance() {
    return new CustomSettingFragment();
  }

  @Override
  public void x0(Bundle savedInstanceState) {
    super.x0(savedInstanceState);
    G1(true);
    // True until a set dialog completes; while true, U0 hides the link box.
    refreshPending = true;
    handler = new Handler();
    // Needs a MainActivity whose intent data holds a request with a non-null URI; otherwise this
    // throws.
    uriString = ((MainActivity) u()).getIntentData().getRequest().getUri().toString();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With no container there is no view; rootView and the bindings then stay null and the later
    // d0() and rootView calls would fail.
    if (container == null) return null;
    rootView = inflater.inflate(R.layout.fragment_custom_setting, null, false);
    unbinder = ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override
  public void E0() {
    super.E0();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public boolean L0(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case android.R.id.home:
        u().n0().U0();
        return true;
    }
    return super.L0(menuItem);
  }

  @Override
  public void N0() {
    super.N0();
    // Registers for event bus delivery only while started, and S0 removes it, so the event
    // handlers never run while the fragment is stopped.
    dc.c_2.c().u(this);
  }

  @Override
  public void S0() {
    super.S0();
    dc.c_2.c().r(this);
  }

  @Override
  public void U0() {
    super.U0();
    // A new ActionDialog is made on each resume; onRefresh reads track state through it, so
    // onRefresh must not run before the first U0.
    ringtoneSettings = new ActionDialog(u());
    resetMainActivityUi();
    MusicLibraryManager manager = MusicLibraryManager.getInstance(u().getApplicationContext());
    // Added here and removed in V0, so refresh callbacks arrive only while the fragment is
    // resumed.
    manager.addListener(this);

    if (refreshPending) {
      hideLinkBox();
    }

    Analytics.getInstance(MainApplication.getAppContext()).trackScreen(u(), "CustomSetting");
  }

  @Override
  public void V0() {
    super.V0();
    MusicLibraryManager manager = MusicLibraryManager.getInstance(u().getApplicationContext());
    manager.removeListener(this);
  }

  private void hideLinkBox() {
    d0().findViewById(R.id.link_box).setVisibility(View.GONE);
  }

  private void resetMainActivityUi() {
    dismissMainMenu();
  }

  private void dismissMainMenu() {
    ((MainActivity) u()).getMainMenu().dismiss();
  }

  ///////////////////////////////////////////////////////////////////////////////
  // View
  ///////////////////////////////////////////////////////////////////////////////

  // Square

  private boolean isLineInstalled() {
    Context context = u().getApplicationContext();
    LineVersionChecker checker = LineVersionChecker.getInstance(context);
    return checker.isLineVersionSupported();
  }

  /**
   * 選択されたタイプに設定するミュージックを設定する
   */
  private void setMusicAndNotify(MusicTrack track, int type) {
    ActionDialog actionDialog = new ActionDialog(B()) {
      @Override
      public void onSetCompleted() {
        CustomSettingFragment.this.onRefresh();
        String message = CustomSettingFragment.this.getString(R.string.ringtone_setting_snackbar_set);
        dc.c_2.c().m(new MessageEvent(message));
      }
    };
    // The dialog stays open after setting; onSetCompleted refreshes the squares and posts a
    // message event.
    actionDialog.setAutoClose(false);
    actionDialog.setMusic(track, type, u());
  }

  /**
   * LINE のバージョンが未対応の場合、未対応の表示にする
   */
  private void updateLineSquares() {
    // This runs after the titles are set, so the unsupported text overwrites whatever LINE track
    // title was shown.
    if (!isLineInstalled()) {
      String noSupport = getString(R.string.unsupported_line_version);
      lineRingtoneSquare.setMusicTitle(noSupport);
      int color = b0.b_2.c(B(), R.color.ringtone_square_no_music);
      lineRingtoneSquare.setMusicTitleColor(color);
      lineNotificationSquare.setMusicTitle(noSupport);
      lineNotificationSquare.setMusicTitleColor(color);
    }
  }

  /**
   * A null track shows the "no music" text in the no-music color; a null view is ignored.
   */
  private void updateSquareMusicTitle(RingtoneSquareView squareView, MusicTrack track) {
    if (squareView == null) return;
    String defaultTitle = getString(R.string.ringtone_setting_no_music);
    String title;

    int color;
    if (track != null) {
      color = b0.b_2.c(B(), R.color.ringtone_square_music_title);
      title = track.getTitle();
    } else {
      color = b0.b_2.c(B(), R.color.ringtone_square_no_music);
      title = defaultTitle;
    }

    squareView.setMusicTitleColor(color);
    squareView.setMusicTitle(title);
  }

  // Link
  private void showLinkBox() {
    d0().findViewById(R.id.link_box).setVisibility(View.VISIBLE);
  }

  // Other
  @Override
  public void onRefresh() {
    MusicTrack ringtoneTrack = ringtoneSettings.getMusic(MusicType.ringtone);
    MusicTrack notifyTrack = ringtoneSettings.getMusic(MusicType.notification);
    MusicTrack lineRingtoneTrack = ringtoneSettings.getMusic(MusicType.line_ringtone);
    MusicTrack lineNotifyTrack = ringtoneSettings.getMusic(MusicType.line_notification);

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
    args.putSerializable("musicType", costomSettingType);
    args.putString("uri_string", uriString);
    // fragment_close and uri_string are read by RingtoneSetDialog; the URI comes from the activity
    // intent captured in x0.
    args.putBoolean("fragment_close", true);

    RingtoneSetDialog.newInstance(args, new RingtoneSetDialog.CompletionCallback() {
      @Override
      public void onCompleted() {
        // Posted to the main Handler so the view work runs on the UI thread after the dialog
        // callback returns.
        handler.post(new Runnable() {
          @Override
          public void run() {
            if (u() == null) return;
            onRefresh();
            showLinkBox();
            refreshPending = false;

            // A pending message is read from the bus without removing it, and it is shown only
            // when one exists.
            PendingMessageEvent event = (PendingMessageEvent) dc.c_2.c().f(PendingMessageEvent.class);
            if (event != null) {
              View squareTop = rootView.findViewById(R.id.custom_ringtone_square_top);
              ((MainActivity) u()).showSnackbar(squareTop, event.getMessage());
            }
          }
        });
      }
    }).g2(u().n0(), "set_ringtone_dialog");
  }

  ///////////////////////////////////////////////////////////////////////////////
  // OnClick イベント
  ///////////////////////////////////////////////////////////////////////////////
  @OnClick
  public void onDefaultRingtoneSquareClicked() {
    String event = getString(R.string.analytics_category_ringtone_set);
    String label = V().getString(R.string.analytics_label_ringtone_setting_ringtone);
    Analytics.getInstance(u()).trackEvent(event, label);
    // The chosen type is stored before the dialog opens, so a later MusicSelectedEvent knows which
    // slot to fill.
    openSetRingtoneDialog(selectedMusicType = MusicType.ringtone);
  }

  @OnClick
  public void onDefaultNotificationSquareClicked() {
    String event = getString(R.string.analytics_category_ringtone_set);
    String label = V().getString(R.string.analytics_label_ringtone_setting_notification);
    Analytics.getInstance(u()).trackEvent(event, label);
    openSetRingtoneDialog(selectedMusicType = MusicType.notification);
  }

  @OnClick
  public void onLineRingtoneSquareClicked() {
    // Taps on a LINE square do nothing when the LINE version is unsupported, which matches the
    // "unsupported" title.
    if (!isLineInstalled()) return;
    String event = getString(R.string.analytics_category_ringtone_set);
    String label = V().getString(R.string.analytics_label_ringtone_setting_line_call);
    Analytics.getInstance(u()).trackEvent(event, label);
    openSetRingtoneDialog(selectedMusicType = MusicType.line_ringtone);
  }

  @OnClick
  public void onLineNotificationSquareClicked() {
    if (!isLineInstalled()) return;
    String event = getString(R.string.analytics_category_ringtone_set);
    String label = V().getString(R.string.analytics_label_ringtone_setting_line_talk);
    Analytics.getInstance(u()).trackEvent(event, label);
    openSetRingtoneDialog(selectedMusicType = MusicType.line_notification);
  }


  @OnClick
  public void onTopSquareClicked() {
    Bundle args = new Bundle();
    args.putBoolean("first_transition", false);
    // Replaced without adding to the back stack, so back does not return to this screen.
    u().n0().o()
        .p(R.id.main_fragment, TopListFragment.newInstance(args))
        .h();
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Event
  ///////////////////////////////////////////////////////////////////////////////
  /**
   * 着信音設定完了イベント
   * 受け取ったメッセージを Snackbar で表示
   */
  @dc.m_2
  public void onEventMainThread(final MessageEvent event) {
    Snackbar.make(d0(), event.getMessage(), Snackbar.LENGTH_SHORT).V();
  }

  /**
   * パーミッションの許可を確認し、必要ならパーミッションダイアログを表示
   */
  @dc.m_2
  public void onEventMainThread(final SetMusicRequestEvent event) {
    // Before Marshmallow no settings permission is needed; from Marshmallow on, the permission
    // dialog is shown instead of setting the tone.
    if (!DeviceInfo.isAtLeastMarshmallow() || DeviceInfo.canWriteSettings(B())) {
      setMusicAndNotify(event.getTrack(), event.getType());  // 着信音設定実行
    } else {  // パーミッションダイアログ表示
      PermissionDialog.newInstance(event.getTrack()).g2(J(), "system_setting");
    }
  }

  /**
   * 音楽選択結果イベント
   * 成功時は書き込み権限を確認して着信音を設定、失敗時はエラーを表示
   */
  @dc.m_2
  public void onEventMainThread(final MusicSelectedEvent event) {
    if (event.isSuccess()) {
      // On devices before Marshmallow a successful selection does nothing here.
      if (DeviceInfo.isAtLeastMarshmallow()) {
        checkWriteSettings(new PermissionCallback() {
          @Override
          public void onGranted() {
            /* 着信音設定実行 */
            MusicType musicType = selectedMusicType;
            // No square was tapped yet, so there is no target type.
            if (selectedMusicType == null) {
              return;
            }
            // Only the ringtone and notification types map to types 1 and 2; LINE types are
            // ignored on this path.
            if (musicType.equals(MusicType.ringtone)) {
              setMusicAndNotify(event.getTrack(), 1);  // 着信音設定実行
            } else if (musicType.equals(MusicType.notification)) {
              setMusicAndNotify(event.getTrack(), 2);  // 着信音設定実行
            }
          }

          @Override
          public void onDenied() {
            String error = getString(R.string.ringtone_setting_snackbar_error);
            Snackbar.make(d0(), error, Snackbar.LENGTH_SHORT).V();
          }
        });
      }
    } else {
      String error = getString(R.string.ringtone_setting_snackbar_error);
      Snackbar.make(d0(), error, Snackbar.LENGTH_SHORT).V();
    }
  }
}
