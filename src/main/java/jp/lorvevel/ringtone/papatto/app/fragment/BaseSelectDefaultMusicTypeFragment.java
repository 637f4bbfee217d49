/*
 * Shows the default-ringtone screen: onCreateView inflates the layout and binds the squares, and
 * onStart creates the track loader, styles the action bar and square icons, and registers for
 * library refreshes until onStop. On each refresh, the current ringtone and notification tracks
 * are read from the loader and written into their squares. The ringtone and notification squares
 * log an analytics event and hand a music type to the subclass's replaceFragment. The group and
 * individual squares first request both contacts permissions and only open the subclass's list
 * once every one is granted. Subclasses supply the two lists and the music-list switch.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.Manifest;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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

import java.util.Map;

public abstract class BaseSelectDefaultMusicTypeFragment extends Fragment
    implements MusicLibraryManager.RefreshListener {

  /**
   * Filled by the binding when ButterKnife.bind runs in onCreateView and nulled by unbind in
   * onDestroyView, so these views are usable only between those two calls.
   */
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

  /**
   * Null until the first onStart, then replaced on every start; onRefresh reads tracks from it.
   */
  private ActionDialog musicInfoLoader;
  /**
   * Set in onCreateView and used in onDestroyView to release that view's bindings.
   */
  private Unbinder unbinder;

  /**
   * The contact or group list waiting for the contacts permissions; it opens once they are
   * granted (at once when they are held already).
   */
  private Fragment pendingContactFragment;
  /**
   * Registered while the fragment is being constructed, because the Activity Result API requires
   * registration before the fragment is created.
   */
  private final ActivityResultLauncher<String[]> contactsPermissionLauncher =
      registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
          new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> granted) {
              // The pending fragment is taken and cleared first, so each request opens at most one
              // screen, and a callback with nothing pending returns at once.
              Fragment fragment = pendingContactFragment;
              pendingContactFragment = null;
              if (fragment == null) {
                return;
              }
              // An empty answer means the request was cancelled.
              if (granted.isEmpty() || granted.containsValue(false)) {
                ((MainActivity) getActivity()).showMessage(getView(), getString(R.string.contact_permission_denied));
              } else {
                // Reached only when every requested permission came back true, e.g.
                // READ_CONTACTS=true and WRITE_CONTACTS=true; a single false, such as
                // WRITE_CONTACTS=false, shows the denied message instead.
                replaceMainFragment(fragment);
              }
            }
          });

  /**
   * The fragment is stored before launching because the result callback reads it from the field;
   * calling again before a result arrives replaces the waiting fragment.
   */
  private void openContactFragment(Fragment fragment) {
    pendingContactFragment = fragment;
    contactsPermissionLauncher.launch(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS});
  }

  /**
   * Runs on every onStart, so the action bar and square captions are reapplied whenever the screen
   * returns, for example after the back stack is popped.
   */
  private void setupScreen() {
    setupActionBar();
    setSquareIconsAndTitles();
  }

  /**
   * Only the group and individual squares get a fixed title; the default ringtone and notification
   * squares take their title from the current track in bindTrackSquare.
   */
  private void setSquareIconsAndTitles() {
    setIcon(mDefaultRingtoneSquare, R.drawable.ic_setmusiclist_default_ringtone);
    setIcon(mGroupSquare, R.drawable.ic_setmusiclist_default_group_ringtone);
    setIcon(mIndividualSquare, R.drawable.ic_setmusiclist_default_individual_ringtone);
    setIcon(mDefaultNotificationSquare, R.drawable.ic_setmusiclist_default_notification);
    setSquareTitle(mGroupSquare, "グループ一括着信音設定");
    setSquareTitle(mIndividualSquare, "個人着信音設定");
  }

  /**
   * グループ選択リストを開く
   */
  private void openGroupList() {
    openContactFragment(createGroupFragment());
  }

  /**
   * Called on every group-square click, before the permission request is made.
   */
  abstract GroupListFragment createGroupFragment();

  /**
   * 個人選択リストを開く
   */
  private void openIndividualList() {
    openContactFragment(createIndividualFragment());
  }

  abstract ContactListFragment createIndividualFragment();

  /**
   * Adding the transaction to the back stack is what lets the home handler in
   * onOptionsItemSelected pop back to this screen.
   */
  private void replaceMainFragment(Fragment fragment) {
    FragmentTransaction transaction =
        getActivity().getSupportFragmentManager().beginTransaction();
    transaction.addToBackStack(null);
    transaction.replace(R.id.main_fragment, fragment);
    transaction.commit();
  }

  /**
   * The music type travels as its toString value under "music_list_type"; the subclass's
   * replaceFragment decides which screen receives the bundle.
   */
  private void openMusicList(MusicType musicType) {
    Bundle args = new Bundle();
    args.putString("music_list_type", musicType.toString());
    replaceFragment(getActivity(), R.id.main_fragment, args);
  }

  /**
   * アイコンをセットする
   *
   * @param squareView  スクエアView
   * @param iconDrawableId    アイコンのID
   */
  private void setIcon(View squareView, int iconDrawableId) {
    // Requires the square's layout to contain an ImageView with id icon; otherwise findViewById
    // returns null and setImageResource throws.
    ImageView iconView = squareView.findViewById(R.id.icon);
    iconView.setImageResource(iconDrawableId);
  }

  /**
   * スクエアにセットされる音楽情報を変更する
   *
   * @param squareView スクエア
   * @param track      楽曲情報
   */
  private void bindTrackSquare(View squareView, MusicTrack track) {
    // A missing view or track leaves the square showing whatever it had before.
    if (squareView == null || track == null) {
      return;
    }
    TextView titleText = squareView.findViewById(R.id.title);
    TextView artistText = squareView.findViewById(R.id.artist);

    titleText.setText(track.getTitle());
    // getArtist must not return null here, since equals is called on it. In the empty case, the
    // visibility is left unchanged, and only a non-empty artist forces the text visible.
    if (track.getArtist().equals("")) {
      // アーティスト名が無い場合は空白を表示する
      artistText.setText(" ");
      return;
    }
    artistText.setVisibility(View.VISIBLE);
    artistText.setText(track.getArtist());
  }

  /**
   * Assumes the view with id title is a TextView; any other type makes the cast fail.
   */
  private void setSquareTitle(View squareView, String title) {
    ((TextView) squareView.findViewById(R.id.title)).setText(title);
  }

  /**
   * GONE removes the banner from the layout entirely; the home handler calls this with true to
   * bring it back.
   */
  private void setFooterVisible(boolean visible) {
    if (visible) mFooterBanner.setVisibility(View.VISIBLE);
    else mFooterBanner.setVisibility(View.GONE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The layout always comes from RingtoneSource.default_ringtone, whichever subclass is running.
    // bind fills the @BindView fields and wires the @OnClick handlers through the binding class.
    View layout = inflater.inflate(RingtoneSource.default_ringtone.getLayoutRes(), container, false);
    unbinder = ButterKnife.bind(this, layout);
    return layout;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Each onCreateView creates a fresh unbinder, and the binding throws if it is unbound twice,
    // so this runs once per view.
    if (unbinder != null)
      unbinder.unbind();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home pops the last back-stack entry, shows the footer again and returns true to mark the
    // item handled; other items go to the default handling.
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().getSupportFragmentManager().popBackStack();
        setFooterVisible(true);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // The loader is rebuilt on every start. onRefresh depends on it and only runs while this
    // fragment is registered as a listener.
    musicInfoLoader = new ActionDialog(getActivity());
    setupScreen();
    // The listener is registered here and removed in onStop, so refreshes only arrive between these
    // two calls.
    MusicLibraryManager.getInstance(getActivity().getApplicationContext()).addListener(this);
  }

  /**
   * アクションバーの表示を設定する
   */
  protected void setupActionBar() {
    // Requires the host to be an AppCompatActivity with a support action bar, because a null bar
    // makes the next call throw.
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setDisplayShowHomeEnabled(true);
    actionBar.setDisplayUseLogoEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setIcon(R.drawable.ic_action_default_ringtone);
    actionBar.setTitle(R.string.square_default_ringtone);
    Drawable bd = getActivity().getResources().getDrawable(R.drawable.actionbar_default_ringtone);
    actionBar.setBackgroundDrawable(bd);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Pairs with the registration in onStart, so no refresh reaches this fragment while it is
    // stopped.
    MusicLibraryManager.getInstance(getActivity().getApplicationContext()).removeListener(this);
  }

  @Override
  public void onRefresh() {
    // Both tracks come from the loader built in onStart; a null track skips its square inside
    // bindTrackSquare.
    MusicTrack ringtoneMusicTrack = musicInfoLoader.getTrack(MusicType.ringtone);
    MusicTrack notificationMusicTrack = musicInfoLoader.getTrack(MusicType.notification);

    bindTrackSquare(mDefaultRingtoneSquare, ringtoneMusicTrack);
    bindTrackSquare(mDefaultNotificationSquare, notificationMusicTrack);
  }

  @OnClick(R.id.smt_square_default_notification)
  public void onDefaultNotificationSquareClicked() {
    // Logs the event with value 1 before switching screens.
    MainActivity.trackEvent(getActivity(),
        getResources().getString(R.string.analytics_set_notification), 1L);
    openMusicList(MusicType.notification);
  }

  @OnClick(R.id.smt_square_default_ringtone)
  public void onDefaultRingtoneSquareClicked() {
    MainActivity.trackEvent(getActivity(),
        getResources().getString(R.string.analytics_set_call), 1L);
    openMusicList(MusicType.ringtone);
  }

  @OnClick(R.id.footer_banner)
  public void onFooterBannerClicked() {
    // Unlike the square handlers, this passes null as the event value.
    MainActivity.trackEvent(getActivity(),
        getResources().getString(R.string.analytics_more_ringtone_button), null);
    // The dialog is configured with a URL from a string resource and then shown; this fragment
    // does not navigate itself.
    new ExternalLinkDialog(getActivity())
        .setUrlFromResource(R.string.link_external_service)
        .showExternalAppDialog();
  }

  /**
   * グループ別設定ボタンクリック
   */
  @OnClick(R.id.smt_square_group)
  public void onGroupClicked() {
    // The group list only opens after the contacts permission result comes back granted.
    MainActivity.trackEvent(getActivity(),
        getResources().getString(R.string.analytics_set_groups), 1L);
    openGroupList();
  }

  /**
   * 個別設定ボタンクリック
   */
  @OnClick(R.id.smt_square_individual)
  public void onIndividualSquareClicked() {
    // As with groups, the contact list waits for both contacts permissions.
    MainActivity.trackEvent(getActivity(),
        getResources().getString(R.string.analytics_set_personal), 1L);
    openIndividualList();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment declares an options menu, which lets onOptionsItemSelected receive the home item.
    setHasOptionsMenu(true);
  }

  /**
   * 引数で指定された楽曲リスト画面に切り替える
   */
  abstract void replaceFragment(FragmentActivity activity, int containerViewId, Bundle arg);
}
