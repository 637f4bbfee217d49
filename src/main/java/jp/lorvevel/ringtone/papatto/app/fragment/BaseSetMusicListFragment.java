/*
 * Shows a screen of six squares, each showing the track currently set for one sound slot. A tap
 * opens that slot's music list, a long press opens a reset dialog, and the help square opens a
 * help screen; subclasses supply the reset dialog, the help fragment and the way the list is
 * shown. Views are bound in onCreateView and released in onDestroyView. Between onStart and onStop
 * the fragment listens to MusicLibraryManager, and each onRefresh rereads every slot from
 * musicSetStore and rewrites the squares. Slots for which isLineSupported or isCarrierSim is false
 * get their text overwritten after binding, and taps on them do nothing.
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import ringtone.dialog.AlarmEditDialogBase;
import app.fragment.HelpFragment;
import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import app.ringtone.ActionDialog;
import app.ringtone.MusicLibraryManager;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;
import app.utility.ExternalLinkDialog;
import app.utility.LineVersionChecker;

public abstract class BaseSetMusicListFragment extends Fragment implements MusicLibraryManager.RefreshListener {
    /**
     * Each square is a layout holding child views with the ids icon, title and artist.
     * setSquareIcon, bindSquare and the two unsupported helpers look those children up by id on
     * all six squares, so every square layout must contain all three.
     */
    @BindView(R.id.setmusiclist_square_default_ringtone) protected View mDefaultRingtoneSquare;
    @BindView(R.id.setmusiclist_square_default_notification) protected View mDefaultNotificationSquare;
    @BindView(R.id.setmusiclist_square_line_ringtone) protected View mLineRingtoneSquare;
    @BindView(R.id.setmusiclist_square_line_notification) protected View mLineNotificationSquare;
    @BindView(R.id.setmusiclist_square_gmail_ringtone) protected View mGmailRingtoneSquare;
    @BindView(R.id.setmusiclist_square_carrier_mail_ringtone) protected View mCarrierMailRingtoneSquare;
    /**
     * Set only when onCreateView actually binds; it stays null when there is no container, and
     * onDestroyView checks for that.
     */
    private Unbinder viewUnbinder;
    /**
     * Source of the tracks shown by onRefresh; it is null until the first onStart, so onRefresh
     * depends on onStart having run.
     */
    private ActionDialog musicSetStore;

    /**
     * Called for a long press on a slot that already has a track; the args carry that slot's
     * MusicType under the key musicType, and showResetDialog sets the returned dialog's listener.
     */
    abstract AlarmEditDialogBase createResetDialog(Bundle args);
    abstract HelpFragment createHelpFragment();
    /**
     * Called on each allowed tap with the hosting activity, R.id.main_fragment as the container
     * id, and a bundle whose music_list_type entry is the slot's MusicType.toString().
     */
    abstract void showMusicListInContainer(FragmentActivity fragmentContainer, int containerViewId, Bundle args);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not receive the home item in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has no UI: nothing is inflated or bound, and the square
        // fields stay null.
        if(container == null) {
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_setmusiclist, null, false);
        // ButterKnife fills the six square fields and wires the annotated click and long-click
        // handlers below; the returned Unbinder is kept so onDestroyView can undo all of it.
        viewUnbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Skips unbinding when onCreateView returned early without binding.
        if(viewUnbinder != null) {
            viewUnbinder.unbind();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow enabled in setupActionBar pops the back stack, going back to the
            // screen that added this one.
            case android.R.id.home:
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh store is made on every start, so onRefresh always reads current settings
        // through this instance.
        musicSetStore = new ActionDialog(getActivity());
        // Sets up only the icons and the action bar; titles and artists are written later by
        // onRefresh.
        initViews();

        // Registered on start and removed on stop, so refresh callbacks arrive only while the
        // squares are bound and visible.
        MusicLibraryManager.getInstance(getActivity().getApplicationContext()).addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        MusicLibraryManager.getInstance(getActivity().getApplicationContext()).removeListener(this);
    }

    private void initViews() {
        setSquareIcons();
        setupActionBar();
    }

    private void setSquareIcons() {
        setSquareIcon(mDefaultRingtoneSquare,       R.drawable.ic_setmusiclist_default_ringtone);
        setSquareIcon(mDefaultNotificationSquare,   R.drawable.ic_setmusiclist_default_notification);
        setSquareIcon(mLineRingtoneSquare,          R.drawable.ic_setmusiclist_line_ringtone);
        setSquareIcon(mLineNotificationSquare,      R.drawable.ic_setmusiclist_line_notification);
        setSquareIcon(mGmailRingtoneSquare,         R.drawable.ic_setmusiclist_gmail_ringtone);
        setSquareIcon(mCarrierMailRingtoneSquare,   R.drawable.ic_setmusiclist_carrier_mail_ringtone);
    }

    /**
     * Protected so subclasses can override the bar setup; the cast requires the host to be an
     * AppCompatActivity that has a support action bar.
     */
    protected void setupActionBar() {
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setIcon(R.drawable.ic_action_setmusiclist);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle(R.string.setmusiclist_title);
        actionBar.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.actionbar_setmusiclist));
    }

    /**
     * True only when the SIM operator name exactly equals one of four operator-name string
     * resources; any other name marks the carrier-mail slot unsupported and blocks its tap.
     */
    private boolean isCarrierSim() {
        TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = telephonyManager.getSimOperatorName();

        return (operatorName.equals(getString(R.string.carrier_docomo_sim_operation_name_1))
                || operatorName.equals(getString(R.string.carrier_docomo_sim_operation_name_2))
                || operatorName.equals(getString(R.string.carrier_au_sim_operation_name))
                || operatorName.equals(getString(R.string.carrier_softbank_sim_operation_name)));
    }

    /**
     * Delegates to the app-wide LineVersionChecker; the two line squares' tap handlers and
     * showLineUnsupported all read this same answer.
     */
    private boolean isLineSupported() {
        return LineVersionChecker.getInstance(getActivity().getApplicationContext()).isLineVersionSupported();
    }

    private boolean hasMusicSet(MusicType musicType) {
        // Builds a separate store rather than reusing musicSetStore, so the check works even
        // before the fragment has started.
        ActionDialog store = new ActionDialog(getActivity());
        return store.getTrack(musicType) != null;
    }

    @Override
    public void onRefresh() {
        // Each slot is read by its own MusicType; a null track leaves that square with an empty
        // title.
        MusicTrack defaultRingtone       = musicSetStore.getTrack(MusicType.ringtone);
        MusicTrack defaultNotification   = musicSetStore.getTrack(MusicType.notification);
        MusicTrack lineRingtone          = musicSetStore.getTrack(MusicType.line_ringtone);
        MusicTrack lineNotification      = musicSetStore.getTrack(MusicType.line_notification);
        MusicTrack gmailRingtone         = musicSetStore.getTrack(MusicType.gmail_ringtone);
        MusicTrack carrierMailnotification = musicSetStore.getTrack(MusicType.carrier_mail_ringtone);

        bindSquare(mDefaultRingtoneSquare,          defaultRingtone);
        bindSquare(mDefaultNotificationSquare,      defaultNotification);
        bindSquare(mLineRingtoneSquare,             lineRingtone);
        bindSquare(mLineNotificationSquare,         lineNotification);
        bindSquare(mGmailRingtoneSquare,            gmailRingtone);
        bindSquare(mCarrierMailRingtoneSquare,      carrierMailnotification);

        // Runs after bindSquare so the unsupported text replaces whatever track title was just
        // written; in the other order a stored track would show on a disabled slot.
        showLineUnsupported();
        showCarrierUnsupported();
    }

    /**
     * Called by both reset dialog callbacks so the squares show the slot's new state as soon as
     * the dialog closes.
     */
    private void refreshSquares() {
        onRefresh();
    }

    /**
     * Replaces the main_fragment container and records the change on the back stack, so the home
     * item's popBackStack brings this screen back.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.main_fragment, fragment);
        ft.commit();
    }

    /**
     * Common path for every allowed tap; the slot reaches the subclass only as the string form of
     * its MusicType.
     */
    private void openMusicList(MusicType musicListType) {
        Bundle args = new Bundle();
        args.putString("music_list_type", musicListType.toString());
        showMusicListInContainer(getActivity(), R.id.main_fragment, args);
    }

    /**
     * Only the title is replaced, with a fixed string literal; the artist line keeps what
     * bindSquare wrote.
     */
    private void showCarrierUnsupported() {
        if(isCarrierSim()) {
            return;
        }
        TextView carrierMailTitle = mCarrierMailRingtoneSquare.findViewById(R.id.title);
        String unsupported = "対応していません";
        carrierMailTitle.setText(unsupported);
    }

    /**
     * Puts the unsupported resource string into both titles and clears both artist lines, hiding
     * any track bindSquare just showed.
     */
    private void showLineUnsupported() {
        if(isLineSupported()) {
            return;
        }
        TextView lineRingtoneTitle = mLineRingtoneSquare.findViewById(R.id.title);
        TextView lineNotificationTitle = mLineNotificationSquare.findViewById(R.id.title);
        TextView lineRingtoneArtist = mLineRingtoneSquare.findViewById(R.id.artist);
        TextView lineNotificationArtist = mLineNotificationSquare.findViewById(R.id.artist);

        String unsupported = getString(R.string.unsupported_line_version);

        lineRingtoneTitle.setText(unsupported);
        lineNotificationTitle.setText(unsupported);
        lineRingtoneArtist.setText("");
        lineNotificationArtist.setText("");
    }

    /**
     * Every square's icon is looked up by the shared id icon inside that square.
     */
    private void setSquareIcon(View square, int imageResourceId) {
        ImageView imageView = square.findViewById(R.id.icon);
        imageView.setImageResource(imageResourceId);
    }

    /**
     * Fills a square's title and artist from a track, or blanks them when the track is null. For
     * example, with no track set the title becomes "" and the artist becomes " ".
     */
    private void bindSquare(View square, MusicTrack musicTrack) {
        if(square == null) {
            return;
        }

        String title = "";
        String artist = "";

        if(musicTrack != null) {
            title = musicTrack.getTitle();
            artist = musicTrack.getArtist();
        }

        TextView titleTextView = square.findViewById(R.id.title);
        TextView artistTextView = square.findViewById(R.id.artist);
        titleTextView.setText(title);

        // A track with artist "Band" shows Band and forces the view visible; an artist of "" shows
        // a single space and leaves the view's visibility as it was.
        if(artist.equals("")) {
            artistTextView.setText(" ");
        } else {
            artistTextView.setVisibility(View.VISIBLE);
            artistTextView.setText(artist);
        }
    }

    /**
     * Packs the slot's MusicType as a Serializable under the key musicType and hands the bundle to
     * createResetDialog.
     */
    private void showResetDialog(MusicType musicType) {
        Bundle args = new Bundle();
        args.putSerializable("musicType", musicType);
        AlarmEditDialogBase dialog = createResetDialog(args);
        dialog.setListener(new AlarmEditDialogBase.StateListener() {
            @Override
            public void onConfirmed() {
                refreshSquares();
            }

            @Override
            public void onStopped() {
                // The reset dialog confirms only custom alarms; a cleared sound is reread when it closes.
                refreshSquares();
            }
        });
        // Shown with the tag reset_ringtone_dialog on the activity's fragment manager.
        dialog.show(getActivity().getSupportFragmentManager(), "reset_ringtone_dialog");
    }

    /**
     * The default ringtone, default notification and onGmailSquareClicked taps open their lists
     * with no support check; each first logs an analytics event with the value 1.
     */
    @OnClick(R.id.setmusiclist_square_default_ringtone)
    public void onDefaultRingtoneSquareClicked() {
        MainActivity.trackEvent(
                getActivity(),
                getResources().getString(R.string.analytics_set_call),
                1L
        );
        openMusicList(MusicType.ringtone);
    }

    @OnClick(R.id.setmusiclist_square_default_notification)
    public void onDefaultNotificationSquareClicked() {
        MainActivity.trackEvent(
                getActivity(),
                getResources().getString(R.string.analytics_set_notification),
                1L
        );
        openMusicList(MusicType.notification);
    }

    @OnClick(R.id.setmusiclist_square_line_ringtone)
    public void onLineRingtoneSquareClicked() {
        // A tap on an unsupported slot is ignored entirely, with no analytics event; the square
        // then shows the text from showLineUnsupported.
        if(!isLineSupported()) {
            return;
        }

        MainActivity.trackEvent(
                getActivity(),
                getResources().getString(R.string.analytics_set_line_call),
                1L
        );
        openMusicList(MusicType.line_ringtone);
    }

    @OnLongClick(R.id.setmusiclist_square_line_ringtone)
    public boolean onLineRingtoneSquareLongClicked() {
        MusicType musicType = MusicType.line_ringtone;

        // The reset dialog appears only when a track is actually set for this slot. The handler
        // returns true only then, so that press does not also count as a tap.
        if(!hasMusicSet(musicType)) {
            return false;
        }

        showResetDialog(musicType);
        return true;
    }

    @OnClick(R.id.setmusiclist_square_line_notification)
    public void onLineNotificationSquareClicked() {
        if(!isLineSupported()) {
            return;
        }

        MainActivity.trackEvent(
                getActivity(),
                getResources().getString(R.string.analytics_set_line_talk),
                1L
        );
        openMusicList(MusicType.line_notification);
    }

    /**
     * Follows the same rule as the other long presses: it returns false and shows nothing when no
     * track is set. The support check applies only to taps, not to long presses.
     */
    @OnLongClick(R.id.setmusiclist_square_line_notification)
    public boolean onLineNotificationSquareLongClicked() {
        MusicType musicType = MusicType.line_notification;

        if(!hasMusicSet(musicType)) {
            return false;
        }

        showResetDialog(musicType);
        return true;
    }

    @OnClick(R.id.setmusiclist_square_gmail_ringtone)
    public void onGmailSquareClicked() {
        MainActivity.trackEvent(
                getActivity(),
                getResources().getString(R.string.analytics_set_gmail),
                1L
        );
        openMusicList(MusicType.gmail_ringtone);
    }

    @OnLongClick(R.id.setmusiclist_square_gmail_ringtone)
    public boolean onGmailSquareLongClicked() {
        MusicType musicType = MusicType.gmail_ringtone;

        if(!hasMusicSet(musicType)) {
            return false;
        }

        showResetDialog(musicType);
        return true;
    }

    @OnClick(R.id.setmusiclist_square_carrier_mail_ringtone)
    public void onCarrierMailSquareClicked() {
        // Uses the same test as showCarrierUnsupported, so a tap does something only when the
        // square is not marked unsupported.
        if(!isCarrierSim()) {
            return;
        }

        MainActivity.trackEvent(
                getActivity(),
                getResources().getString(R.string.analytics_set_carrier_mail),
                1L
        );
        openMusicList(MusicType.carrier_mail_ringtone);
    }

    @OnLongClick(R.id.setmusiclist_square_carrier_mail_ringtone)
    public boolean onCarrierMailSquareLongClicked() {
        MusicType musicType = MusicType.carrier_mail_ringtone;

        if(!hasMusicSet(musicType)) {
            return false;
        }

        showResetDialog(musicType);
        return true;
    }

    @OnClick(R.id.setmusiclist_footer_banner)
    public void onFooterBannerClicked() {
        // Unlike the square taps, this event passes null as its value.
        MainActivity.trackEvent(
                getActivity(),
                getResources().getString(R.string.analytics_more_ringtone_button),
                null
        );

        // Builds the link from a string resource and shows it through ExternalLinkDialog.
        ExternalLinkDialog dialog = new ExternalLinkDialog(getActivity());

        dialog
                .setUrlFromResource(R.string.link_external_service)
                .showExternalAppDialog();
    }

    @OnClick(R.id.setmusiclist_square_help)
    public void onHelpSquareClicked() {
        // The subclass supplies the help screen, and showFragment puts it on the back stack so
        // home returns here.
        showFragment(createHelpFragment());
    }
}
