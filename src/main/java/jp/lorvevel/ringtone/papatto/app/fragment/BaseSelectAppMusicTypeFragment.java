/*
 * Fragment base for the screen of four app-sound squares. onCreateView inflates the shared layout
 * and binds the square views with ButterKnife. onStart creates the track reader, sets each
 * square's icon and registers with MusicLibraryManager, which calls onRefresh to write each
 * square's title and artist; onStop unregisters. The tap handlers go through openMusicList to the
 * subclass's replaceFragment. The long-press handlers go through showResetDialog to the subclass's
 * createResetDialog, and closing that dialog runs onRefresh again.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import ringtone.dialog.AlarmEditDialogBase;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;

import app.ringtone.ActionDialog;
import app.ringtone.MusicLibraryManager;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;
import app.ringtone.RingtoneSource;
import app.utility.ExternalLinkDialog;
import app.utility.LineVersionChecker;

/**
 * Shared screen of the app sounds (LINE call, LINE talk, Gmail, carrier mail): each square shows
 * the stored track, a tap chooses one from the music list, a long press resets a stored one.
 * Subclasses supply the music list screen, the reset dialog and the action bar.
 */
public abstract class BaseSelectAppMusicTypeFragment extends Fragment
    implements MusicLibraryManager.RefreshListener {

  /**
   * Bound in onCreateView and unbound in onDestroyView, so these may be null outside the view's
   * life; bindTrackSquare and setUnsupported return early on null.
   */
  protected View mLineRingtoneSquare;
  protected View mLineNotificationSquare;
  protected View mGmailSquare;
  protected View mCarrierMailSquare;
  protected View mFooterBanner;

  /**
   * Made again in each onStart, so onRefresh depends on onStart having run first.
   */
  private ActionDialog musicInfoLoader;
  private Unbinder unbinder;

  /**
   * Shows the music list in the given container; args hold the type under music_list_type.
   */
  abstract void replaceFragment(FragmentActivity activity, int containerViewId, Bundle args);

  /**
   * Builds the reset dialog from args holding the MusicType under musicType.
   */
  abstract AlarmEditDialogBase createResetDialog(Bundle args);

  protected abstract void setupActionBar();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed so that onOptionsItemSelected receives the action bar's home button.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Every subclass inflates the same layout, the one RingtoneSource.app_ringtone names.
    View layout = inflater.inflate(RingtoneSource.app_ringtone.getLayoutRes(), container, false);
    unbinder = ButterKnife.bind(this, layout);
    return layout;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbinder is set only once onCreateView has run, hence the null check.
    if (unbinder != null)
      unbinder.unbind();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // Home pops the back stack, back to the screen beneath, and consumes the event.
      getActivity().getSupportFragmentManager().popBackStack();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
    musicInfoLoader = new ActionDialog(getActivity());
    setIcon(mLineRingtoneSquare, R.drawable.ic_setmusiclist_line_ringtone);
    setIcon(mLineNotificationSquare, R.drawable.ic_setmusiclist_line_notification);
    setIcon(mGmailSquare, R.drawable.ic_setmusiclist_gmail_ringtone);
    setIcon(mCarrierMailSquare, R.drawable.ic_setmusiclist_carrier_mail_ringtone);
    // Paired with removeListener in onStop, so the manager stops calling onRefresh once the
    // fragment is stopped.
    MusicLibraryManager.getInstance(getActivity().getApplicationContext()).addListener(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    MusicLibraryManager.getInstance(getActivity().getApplicationContext()).removeListener(this);
  }

  /**
   * Shows the stored tracks; LINE squares say so when LINE is missing or too old, the carrier
   * mail square when the SIM is not a carrier's.
   */
  @Override
  public void onRefresh() {
    bindTrackSquare(mLineRingtoneSquare, musicInfoLoader.getTrack(MusicType.line_ringtone));
    bindTrackSquare(mLineNotificationSquare, musicInfoLoader.getTrack(MusicType.line_notification));
    bindTrackSquare(mGmailSquare, musicInfoLoader.getTrack(MusicType.gmail_ringtone));
    bindTrackSquare(mCarrierMailSquare, musicInfoLoader.getTrack(MusicType.carrier_mail_ringtone));
    // This must come after the track binding: the message overwrites the title just written and
    // clears the artist, so binding afterwards would show the track again.
    if (!isLineSupported()) {
      setUnsupported(mLineRingtoneSquare, getString(R.string.unsupported_line_version));
      setUnsupported(mLineNotificationSquare, getString(R.string.unsupported_line_version));
    }
    if (!isCarrierSim()) {
      setUnsupported(mCarrierMailSquare, getString(R.string.unsupported_carrier_sim));
    }
  }

  private void setIcon(View squareView, int iconDrawableId) {
    ((ImageView) squareView.findViewById(R.id.icon)).setImageResource(iconDrawableId);
  }

  private void bindTrackSquare(View squareView, MusicTrack track) {
    if (squareView == null) {
      return;
    }
    // With no stored track, both texts are cleared rather than left holding an earlier bind.
    String title = track == null ? "" : track.getTitle();
    String artist = track == null ? "" : track.getArtist();
    ((TextView) squareView.findViewById(R.id.title)).setText(title);
    ((TextView) squareView.findViewById(R.id.artist)).setText(artist);
  }

  private void setUnsupported(View squareView, String message) {
    if (squareView == null) {
      return;
    }
    ((TextView) squareView.findViewById(R.id.title)).setText(message);
    ((TextView) squareView.findViewById(R.id.artist)).setText("");
  }

  private boolean isLineSupported() {
    return LineVersionChecker.getInstance(getActivity().getApplicationContext()).isLineVersionSupported();
  }

  /**
   * True when the SIM operator is one of the carriers whose mail app takes a sound.
   */
  private boolean isCarrierSim() {
    TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
    String operatorName = telephonyManager.getSimOperatorName();
    // An exact match against four resource strings; any other operator name gives false.
    return getString(R.string.carrier_docomo_sim_operation_name_1).equals(operatorName)
        || getString(R.string.carrier_docomo_sim_operation_name_2).equals(operatorName)
        || getString(R.string.carrier_au_sim_operation_name).equals(operatorName)
        || getString(R.string.carrier_softbank_sim_operation_name).equals(operatorName);
  }

  private void openMusicList(MusicType musicType, int analyticsLabel) {
    // Records the tap in analytics under the label's text, with a value of 1.
    MainActivity.trackEvent(getActivity(), getResources().getString(analyticsLabel), 1L);
    Bundle args = new Bundle();
    // The type travels as its toString text.
    args.putString("music_list_type", musicType.toString());
    replaceFragment(getActivity(), R.id.main_fragment, args);
  }

  /**
   * Offers the reset dialog when a track is stored for the type; the squares are reread when it
   * closes (it confirms only custom alarms to its listener).
   */
  private boolean showResetDialog(MusicType musicType) {
    // Returning false when nothing is stored leaves the long press unhandled, and no dialog
    // appears.
    if (new ActionDialog(getActivity()).getTrack(musicType) == null) {
      return false;
    }
    Bundle args = new Bundle();
    args.putSerializable("musicType", musicType);
    AlarmEditDialogBase dialog = createResetDialog(args);
    dialog.setListener(new AlarmEditDialogBase.StateListener() {
      @Override
      public void onConfirmed() {
      }

      @Override
      public void onStopped() {
        // The dialog can close after the fragment has left or lost its views; refreshing then
        // would touch detached or null views.
        if (isAdded() && mLineRingtoneSquare != null) {
          onRefresh();
        }
      }
    });
    dialog.show(getActivity().getSupportFragmentManager(), "reset_ringtone_dialog");
    return true;
  }

  public void onLineRingtoneSquareClicked() {
    // An unsupported LINE ignores the tap; onRefresh has already put the unsupported message in
    // the square.
    if (isLineSupported()) {
      openMusicList(MusicType.line_ringtone, R.string.analytics_set_line_call);
    }
  }

  /**
   * Not gated on LINE support, so a stored track can still be reset when LINE is unsupported.
   */
  public boolean onLineRingtoneSquareLongClicked() {
    return showResetDialog(MusicType.line_ringtone);
  }

  public void onLineNotificationSquareClicked() {
    if (isLineSupported()) {
      openMusicList(MusicType.line_notification, R.string.analytics_set_line_talk);
    }
  }

  public boolean onLineNotificationSquareLongClicked() {
    return showResetDialog(MusicType.line_notification);
  }

  public void onGmailSquareClicked() {
    // Gmail has no precondition, so every tap opens its list.
    openMusicList(MusicType.gmail_ringtone, R.string.analytics_set_gmail);
  }

  public boolean onGmailSquareLongClicked() {
    return showResetDialog(MusicType.gmail_ringtone);
  }

  public void onCarrierMailSquareClicked() {
    // The same SIM check as in onRefresh, made again on each tap.
    if (isCarrierSim()) {
      openMusicList(MusicType.carrier_mail_ringtone, R.string.analytics_set_carrier_mail);
    }
  }

  public boolean onCarrierMailSquareLongClicked() {
    return showResetDialog(MusicType.carrier_mail_ringtone);
  }

  public void onFooterBannerClicked() {
    // Tracked with a null value, unlike the square taps, which send 1.
    MainActivity.trackEvent(getActivity(),
        getResources().getString(R.string.analytics_more_ringtone_button), null);
    // The link comes from a string resource and is handed to ExternalLinkDialog.
    new ExternalLinkDialog(getActivity())
        .setUrlFromResource(R.string.link_external_service)
        .showExternalAppDialog();
  }
}
