/*
 * Shows the ringtone currently set for four sound types as tappable squares and lets the user
 * apply the URI from MainActivity's intent data to one of them. onCreate reads that URI and
 * creates the Handler. onCreateView inflates and binds the squares, and onStart builds the
 * ActionDialog helper that onRefresh reads tracks from, so onRefresh relies on onStart having run.
 * A square tap records the chosen MusicType and opens RingtoneSetDialog. Its completion refreshes
 * the squares and reveals the link box. EventBus results arrive only between onResume and onPause;
 * they either apply a setting or first pass through the write-settings permission check.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.Analytics;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.permission.PermissionCallback;

import com.google.android.material.snackbar.Snackbar;

import common.DrawableUtils;

import ringtone.dialog.PermissionDialog;
import ringtone.dialog.RingtoneSetDialog;

import app.event.SnackbarEvent;
import app.event.SettingPermissionEvent;

import app.fragment.PermissionFragment;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.view.RingtoneSquareView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.result.RingtoneSetResult;

import app.ringtone.ActionDialog;
import app.ringtone.MusicLibraryManager;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;

import app.utility.DeviceInfo;
import app.utility.LineVersionChecker;

public class DynamicLinkSettingFragment extends PermissionFragment implements MusicLibraryManager.RefreshListener {

  @BindView(R.id.custom_ringtone_square_default_ringtone)
  protected RingtoneSquareView defaultRingtoneSquare;
  @BindView(R.id.custom_ringtone_square_default_notification) protected RingtoneSquareView defaultNotificationSquare;
  @BindView(R.id.custom_ringtone_square_line_ringtone) protected RingtoneSquareView lineRingtoneSquare;
  @BindView(R.id.custom_ringtone_square_line_notification) protected RingtoneSquareView lineNotificationSquare;
  /**
   * Rebuilt in every onStart; onRefresh asks it for the track currently assigned to each
   * MusicType.
   */
  private ActionDialog ringtoneHelper;
  private Unbinder unbinder;
  private Handler handler;

  /**
   * Read once in onCreate and handed to every RingtoneSetDialog under the "uri_string" key.
   */
  private String uriString;
  /**
   * Kept so the dialog completion can find the snackbar anchor inside this fragment's layout.
   */
  private View inflatedView;

  /**
   * Type of the most recently tapped square, null until a tap; the SettingPermissionEvent handler
   * uses it to choose the RingtoneManager type.
   */
  private MusicType selectedMusicType = null;

  /**
   * True from onCreate until the first RingtoneSetDialog completion; while true, every onStart
   * hides the link box, and afterwards restarts leave it visible.
   */
  private boolean hideLinkBoxOnStart;

  public static DynamicLinkSettingFragment newInstance() {
    return new DynamicLinkSettingFragment();
  }

  private void hideLinkBox() {
    View linkBoxContainer;
    // getView() is non-null only after onCreateView returned a view, so this relies on onStart
    // running with the view created.
    linkBoxContainer = getView().findViewById(R.id.link_box);
    // INVISIBLE keeps the box's layout space, so the squares do not shift when showLinkBoxView
    // brings it back.
    linkBoxContainer.setVisibility(View.INVISIBLE);
  }

  private void prepareMainActivity() {
    resetMainActivityState();
  }

  private void resetMainActivityState() {
    MainActivity activity = (MainActivity) getActivity();
    activity.getActionBarConfigurator().reset();
  }

  private boolean isLineSupported() {
    return LineVersionChecker.getInstance(getActivity().getApplicationContext()).isLineVersionSupported();
  }

  /**
   * type is an int: RingtoneSetResult.getType() as received, or a RingtoneManager constant from
   * the permission path. The anonymous ActionDialog reports back through onComplete, where the
   * squares are redrawn and a confirmation SnackbarEvent is posted.
   */
  private void applyRingtoneSetting(MusicTrack track, int type) {
    ActionDialog dialog = new ActionDialog(getContext()) {
      @Override
      public void onComplete() {
        DynamicLinkSettingFragment.this.onRefresh();
        // Posted on the bus, so it reaches onEventMainThread(SnackbarEvent) only while this
        // fragment is registered, that is, resumed.
        EventBus.getDefault().post(new SnackbarEvent(DynamicLinkSettingFragment.this.getString(R.string.ringtone_setting_snackbar_set)));
      }
    };
    dialog.setCancelable(false);
    dialog.setMusic(track, type, getActivity());
  }

  /**
   * Overwrites the titles that updateSquare wrote for the line squares, which is why onRefresh
   * calls this last.
   */
  private void showUnsupportedLineState() {
    if (isLineSupported()) return;
    lineRingtoneSquare.setMusicTitle(this.getString(R.string.unsupported_line_version));
    lineRingtoneSquare.setMusicTitleColor(DrawableUtils.getColor(getContext(), R.color.ringtone_square_no_music));
    lineNotificationSquare.setMusicTitle(this.getString(R.string.unsupported_line_version));
    lineNotificationSquare.setMusicTitleColor(DrawableUtils.getColor(getContext(), R.color.ringtone_square_no_music));
  }

  /**
   * With a null track the square shows the no-music string in the no-music color; with a track it
   * shows track.getTitle() in the music-title color. A null view is skipped.
   */
  private void updateSquare(RingtoneSquareView view, MusicTrack track) {
    if (view == null) return;
    String displayTitle = this.getString(R.string.ringtone_setting_no_music);
    if (track != null) {
      displayTitle = track.getTitle();
      view.setMusicTitleColor(DrawableUtils.getColor(getContext(), R.color.ringtone_square_music_title));
    }
    else {
      view.setMusicTitleColor(DrawableUtils.getColor(getContext(), R.color.ringtone_square_no_music));
    }
    view.setMusicTitle(displayTitle);
  }

  private void showLinkBoxView() {
    View linkBoxContainer;
    linkBoxContainer = getView().findViewById(R.id.link_box);
    linkBoxContainer.setVisibility(View.VISIBLE);
  }

  private void showSetRingtoneDialog(MusicType musicType) {
    Bundle dialogArgs = new Bundle();
    dialogArgs.putSerializable("musicType", musicType);
    // The dialog receives the tapped type, the intent URI, and "fragment_close" set to true.
    dialogArgs.putString("uri_string", uriString);
    dialogArgs.putBoolean("fragment_close",true);

    RingtoneSetDialog ringtoneSetDialog =
        RingtoneSetDialog.newInstance(dialogArgs, new RingtoneSetDialog.CompletionCallback() {

          @Override
          public void onComplete() {
            // The work is posted rather than run inline so it runs after the dialog's own
            // dismissal. The getActivity() check skips it if the fragment has detached by then.
            handler.post(new Runnable() {
              @Override
              public void run() {
                if (getActivity() == null)
                  return;

                DynamicLinkSettingFragment.this.onRefresh();
                showLinkBoxView();

                hideLinkBoxOnStart = false;

                // The sticky event is only read, not removed.
                SnackbarEvent messageEvent =
                    EventBus.getDefault().getStickyEvent(SnackbarEvent.class);
                if (messageEvent != null) {
                  System.out.println("check message : " + messageEvent.getMessage());
                  MainActivity activity = (MainActivity) getActivity();
                  activity.showSnackbar(inflatedView.findViewById(R.id.dynamic_link_setting_layout),
                      messageEvent.getMessage());
                }
              }
            });
          }
        });
    // Uses the activity's fragment manager, so the dialog is not a child of this fragment.
    ringtoneSetDialog.show(getActivity().getSupportFragmentManager(), "set_ringtone_dialog");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // With no container, no view is created; every later view access such as getView() assumes one
    // exists.
    if (container == null) {
      return null;
    }
    // Inflating with a null root means the layout's root layout parameters are not resolved
    // against container.
    inflatedView = inflater.inflate(R.layout.fragment_dynamic_link_setting, null, false);
    // The Unbinder is DynamicLinkSettingFragment_ViewBinding, which fills the square fields and
    // wires the click methods.
    unbinder = ButterKnife.bind(this, inflatedView);

    return inflatedView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // unbinder stays null when onCreateView returned early without a container.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The up button leaves this screen by popping the back stack instead of starting a
        // transaction.
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Paired with the register in onResume, so no bus event reaches these handlers while paused.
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
    ringtoneHelper = new ActionDialog(this.getActivity());
    prepareMainActivity();
    // Paired with removeListener in onStop, so library refreshes update the squares only while
    // started.
    MusicLibraryManager.getInstance(this.getActivity().getApplicationContext()).addListener(this);

    if (hideLinkBoxOnStart) {
      this.hideLinkBox();
    }

    Analytics.getInstance(MainApplication.getAppContext())
        .sendScreen(getActivity(), "DynamicLinkSetting");
  }

  @Override
  public void onStop() {
    super.onStop();
    MusicLibraryManager.getInstance(this.getActivity().getApplicationContext()).removeListener(this);
  }

  @Override
  public void onRefresh() {
    // Called by MusicLibraryManager, by the dialog completion, and by applyRingtoneSetting's
    // completion; each call rereads all four tracks.
    MusicTrack defaultRingtoneTrack = ringtoneHelper.getTrack(MusicType.ringtone);
    MusicTrack defaultNotificationTrack = ringtoneHelper.getTrack(MusicType.notification);
    MusicTrack lineRingtoneTrack = ringtoneHelper.getTrack(MusicType.line_ringtone);
    MusicTrack lineNotificationTrack = ringtoneHelper.getTrack(MusicType.line_notification);
    updateSquare(defaultRingtoneSquare, defaultRingtoneTrack);
    updateSquare(defaultNotificationSquare, defaultNotificationTrack);
    updateSquare(lineRingtoneSquare, lineRingtoneTrack);
    updateSquare(lineNotificationSquare, lineNotificationTrack);
    showUnsupportedLineState();
  }

  /**
   * No ids are listed here; the click wiring for this and the other square handlers is in
   * DynamicLinkSettingFragment_ViewBinding.
   */
  @OnClick
  public void onDefaultNotificationSquareClicked() {
    Analytics.getInstance(getActivity()).sendEvent(getString(R.string.analytics_category_dynamic_link_ringtone_set),
        getResources().getString(R.string.analytics_label_dynamic_link_notification_set));
    this.selectedMusicType = MusicType.notification;
    showSetRingtoneDialog(selectedMusicType);
  }

  @OnClick
  public void onDefaultRingtoneSquareClicked() {
    Analytics.getInstance(getActivity()).sendEvent(getString(R.string.analytics_category_dynamic_link_ringtone_set),
        getResources().getString(R.string.analytics_label_dynamic_link_ringtone_set));
    this.selectedMusicType = MusicType.ringtone;
    showSetRingtoneDialog(selectedMusicType);
  }

  @Subscribe
  public void onEventMainThread(RingtoneSetResult event) {
    // On Marshmallow and later without permission to write system settings, PermissionDialog is
    // shown with the track, and nothing is applied here.
    if (DeviceInfo.isAtLeastMarshmallow() && !DeviceInfo.canWriteSettings(this.getContext())) {
      PermissionDialog.newInstance(event.getTrack()).show(this.getFragmentManager(), "system_setting");

      return;
    }

    this.applyRingtoneSetting(event.getTrack(), event.getType());
  }

  @OnClick
  public void onLineNotificationSquareClicked() {
    // Line squares ignore taps when the installed line version is unsupported, matching the
    // message that showUnsupportedLineState shows.
    if (!isLineSupported()) return;
    Analytics.getInstance(getActivity()).sendEvent(getString(R.string.analytics_category_dynamic_link_ringtone_set),
        getResources().getString(R.string.analytics_label_dynamic_link_line_notification_set));
    this.selectedMusicType = MusicType.line_notification;
    showSetRingtoneDialog(selectedMusicType);
  }

  @OnClick
  public void onLineRingtoneSquareClicked() {
    if (!isLineSupported()) return;
    Analytics.getInstance(getActivity()).sendEvent(getString(R.string.analytics_category_dynamic_link_ringtone_set),
        getResources().getString(R.string.analytics_label_dynamic_link_line_ringtone_set));
    this.selectedMusicType = MusicType.line_ringtone;
    showSetRingtoneDialog(selectedMusicType);
  }

  @OnClick
  public void onTopSquareClicked() {
    Bundle dialogArgs = new Bundle();
    dialogArgs.putBoolean("first_transition", false);
    Analytics.getInstance(getActivity()).sendEvent(getString(R.string.analytics_category_dynamic_link_ringtone_set),
        getResources().getString(R.string.analytics_label_dynamic_link_top_return));

    // replace without addToBackStack, so back navigation does not return to this fragment.
    getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.main_fragment, TopListFragment.newInstance(dialogArgs))
        .commit();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);
    hideLinkBoxOnStart = true;

    handler = new Handler();

    // Assumes the host is MainActivity and that its intent data holds a target with a URI;
    // uriString is fixed for the fragment's lifetime.
    MainActivity activity = (MainActivity) getActivity();
    uriString = activity.getIntentData().getTarget().getUri().toString();
  }

  @Subscribe
  public void onEventMainThread(SnackbarEvent event) {
    // getView() is the anchor, so the snackbar shows within this fragment's layout.
    Snackbar.make(getView(), event.getMessage(), Snackbar.LENGTH_SHORT).show();
  }

  @Subscribe
  public void onEventMainThread(final SettingPermissionEvent event) {
    // A failed permission result only shows the error snackbar; no setting is applied.
    if (!event.isSuccess()) {
      Snackbar.make(getView(), getString(R.string.ringtone_setting_snackbar_error),
          Snackbar.LENGTH_SHORT).show();
      return;
    }

    if (DeviceInfo.isAtLeastMarshmallow()) {
      this.checkWriteSettings(new PermissionCallback() {
        @Override
        public void onGranted() {
          // Only ringtone and notification map to a RingtoneManager type; line types or a null
          // selection apply nothing.
          MusicType selected = selectedMusicType;
          if (selectedMusicType == null) return;

          if (selected.equals(MusicType.ringtone)) {
            DynamicLinkSettingFragment.this.applyRingtoneSetting(event.getTrack(), RingtoneManager.TYPE_RINGTONE);
          } else if (selected.equals(MusicType.notification)) {
            DynamicLinkSettingFragment.this.applyRingtoneSetting(event.getTrack(), RingtoneManager.TYPE_NOTIFICATION);
          }
        }

        @Override
        public void onDenied() {
          // Denial ends with the same error snackbar as a failed SettingPermissionEvent.
          Snackbar.make(getView(), getString(R.string.ringtone_setting_snackbar_error), Snackbar.LENGTH_SHORT).show();
        }
      });
    }
  }
}
