package jp.lorvevel.ringtone.papatto.app.fragment;

import android.graphics.drawable.Drawable;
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
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.fragment.ContactListFragment;
import app.fragment.GroupListFragment;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;

import app.ringtone.ActionDialog;
import app.ringtone.MusicLibraryManager;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;
import app.ringtone.RingtoneSource;

import app.utility.ExternalLinkDialog;

/**
 * Shared screen for choosing which default sound to set; subclasses supply the group, contact and
 * music list screens.
 */
public abstract class BaseSelectDefaultMusicTypeFragment extends Fragment
    implements MusicLibraryManager.RefreshListener {

  @BindView(R.id.smt_square_default_ringtone)
  protected View mDefaultRingtoneSquare;

  @BindView(R.id.smt_square_default_notification)
  protected View mDefaultNotificationSquare;

  @BindView(R.id.smt_square_group)
  protected View mGroupSquare;

  @BindView(R.id.smt_square_individual)
  protected View mIndividualSquare;

  @BindView(R.id.footer_banner)
  protected View mFooterBanner;

  private ActionDialog musicInfoLoader;
  private Unbinder unbinder;

  private void setupScreen() {
    setupActionBar();
    setSquareIconsAndTitles();
  }

  private void setSquareIconsAndTitles() {
    setIcon(mDefaultRingtoneSquare, R.drawable.ic_setmusiclist_default_ringtone);
    setIcon(mGroupSquare, R.drawable.ic_setmusiclist_default_group_ringtone);
    setIcon(mIndividualSquare, R.drawable.ic_setmusiclist_default_individual_ringtone);
    setIcon(mDefaultNotificationSquare, R.drawable.ic_setmusiclist_default_notification);
    // Only the group and individual squares get fixed titles; the ringtone and notification
    // squares show track titles later in onRefresh.
    setSquareTitle(mGroupSquare, "グループ一括着信音設定");
    setSquareTitle(mIndividualSquare, "個人着信音設定");
  }

  /**
   * グループ選択リストを開く
   */
  private void openGroupList() {
    replaceMainFragment(createGroupFragment());
  }

  abstract GroupListFragment createGroupFragment();

  /**
   * 個人選択リストを開く
   */
  private void openIndividualList() {
    replaceMainFragment(createIndividualFragment());
  }

  abstract ContactListFragment createIndividualFragment();

  private void replaceMainFragment(Fragment fragment) {
    FragmentTransaction transaction =
        u().n0().o();
    // Adding to the back stack lets the home button pop back to this screen.
    transaction.f(null);
    transaction.p(R.id.main_fragment, fragment);
    transaction.h();
  }

  private void openMusicList(MusicType musicType) {
    Bundle args = new Bundle();
    // The list screen receives the type as its enum name string under "music_list_type", for
    // example "ringtone".
    args.putString("music_list_type", musicType.toString());
    replaceFragment(u(), R.id.main_fragment, args);
  }

  /**
   * アイコンをセットする
   *
   * @param squareView  スクエアView
   * @param iconDrawableId    アイコンのID
   */
  private void setIcon(View squareView, int iconDrawableId) {
    ImageView iconView = (ImageView) squareView.findViewById(R.id.icon);
    iconView.setImageResource(iconDrawableId);
  }

  /**
   * スクエアにセットされる音楽情報を変更する
   *
   * @param squareView スクエア
   * @param track      楽曲情報
   */
  private void bindTrackSquare(View squareView, MusicTrack track) {
    // onRefresh may run before a track is loaded or after views are unbound, so null input is
    // ignored.
    if (squareView == null || track == null) {
      return;
    }
    TextView titleText = (TextView) squareView.findViewById(R.id.title);
    TextView artistText = (TextView) squareView.findViewById(R.id.artist);

    titleText.setText(track.getTitle());
    // getArtist must not return null here, or equals throws.
    if (track.getArtist().equals("")) {
      // アーティスト名が無い場合は空白を表示する
      artistText.setText(" ");
      return;
    }
    artistText.setVisibility(View.VISIBLE);
    artistText.setText(track.getArtist());
  }

  private void setSquareTitle(View squareView, String title) {
    ((TextView) squareView.findViewById(R.id.title)).setText(title);
  }

  private void setFooterVisible(boolean visible) {
    if (visible) mFooterBanner.setVisibility(View.VISIBLE);
    else mFooterBanner.setVisibility(View.GONE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The layout is always taken from RingtoneSource.default_ringtone, whatever the subclass.
    View layout = inflater.inflate(RingtoneSource.default_ringtone.getLayoutRes(), container, false);
    unbinder = ButterKnife.bind(this, layout);
    return layout;
  }

  @Override
  public void C0() {
    super.C0();
  }

  @Override
  public void E0() {
    super.E0();
    // Unbinding nulls the bound view fields and removes their click listeners, so the views cannot
    // reach this fragment after its view is gone.
    if (unbinder != null)
      unbinder.unbind();
  }

  @Override
  public boolean L0(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        u().n0().U0();
        // Popping the back stack returns to this screen, so the footer banner is shown again.
        setFooterVisible(true);
        return true;
      default:
        return super.L0(item);
    }
  }

  @Override
  public void U0() {
    super.U0();
    // The loader is rebuilt on every resume. onRefresh depends on it and only runs while this
    // fragment is registered as a listener.
    musicInfoLoader = new ActionDialog(u());
    setupScreen();
    // The listener is registered here and removed in V0, so refreshes only arrive between these
    // two calls.
    MusicLibraryManager.getInstance(u().getApplicationContext()).addListener(this);
  }

  /**
   * アクションバーの表示を設定する
   */
  protected void setupActionBar() {
    ActionBar actionBar = ((AppCompatActivity) u()).u0();
    actionBar.x(true);
    actionBar.w(true);
    actionBar.y(false);
    actionBar.u(true);
    actionBar.A(R.drawable.ic_action_default_ringtone);
    actionBar.D(R.string.square_default_ringtone);
    Drawable bd = u().getResources().getDrawable(R.drawable.actionbar_default_ringtone);
    actionBar.r(bd);
  }

  @Override
  public void V0() {
    super.V0();
    MusicLibraryManager.getInstance(u().getApplicationContext()).removeListener(this);
  }

  @Override
  public void onRefresh() {
    MusicTrack ringtoneMusicTrack = musicInfoLoader.getTrack(MusicType.ringtone);
    MusicTrack notificationMusicTrack = musicInfoLoader.getTrack(MusicType.notification);

    bindTrackSquare(mDefaultRingtoneSquare, ringtoneMusicTrack);
    bindTrackSquare(mDefaultNotificationSquare, notificationMusicTrack);
  }

  @OnClick(R.id.smt_square_default_notification)
  public void onDefaultNotificationSquareClicked() {
    // The trailing 1L is the event value; the footer banner event passes null instead.
    MainActivity.trackEvent(u(),
        V().getString(R.string.analytics_set_notification), 1L);
    openMusicList(MusicType.notification);
  }

  @OnClick(R.id.smt_square_default_ringtone)
  public void onDefaultRingtoneSquareClicked() {
    MainActivity.trackEvent(u(),
        V().getString(R.string.analytics_set_call), 1L);
    openMusicList(MusicType.ringtone);
  }

  @OnClick(R.id.footer_banner)
  public void onFooterBannerClicked() {
    MainActivity.trackEvent(u(),
        V().getString(R.string.analytics_more_ringtone_button), null);
    new ExternalLinkDialog(u())
        .setUrlFromResource(R.string.link_external_service)
        .showExternalAppDialog();
  }

  /**
   * グループ別設定ボタンクリック
   */
  @OnClick(R.id.smt_square_group)
  public void onGroupClicked() {
    MainActivity.trackEvent(u(),
        V().getString(R.string.analytics_set_groups), 1L);
    openGroupList();
  }

  /**
   * 個別設定ボタンクリック
   */
  @OnClick(R.id.smt_square_individual)
  public void onIndividualSquareClicked() {
    MainActivity.trackEvent(u(),
        V().getString(R.string.analytics_set_personal), 1L);
    openIndividualList();
  }

  @Override
  public void x0(Bundle savedInstanceState) {
    super.x0(savedInstanceState);
    // The fragment declares an options menu, which lets L0 receive the home item.
    G1(true);
  }

  /**
   * 引数で指定された楽曲リスト画面に切り替える
   */
  abstract void replaceFragment(FragmentActivity activity, int containerViewId, Bundle arg);
}
