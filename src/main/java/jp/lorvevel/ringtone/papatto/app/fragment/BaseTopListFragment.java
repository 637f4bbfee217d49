/*
 * Abstract top screen that shows seven tappable squares, each opening a screen built by a subclass
 * factory method or, for one square, an external-link dialog, plus share menu items routed to
 * abstract share methods. On create it resets the review flag and intervals, registers itself as
 * the InfoManager listener and starts a version fetch in LineVersionChecker. On each start it
 * redraws the squares, may show a review dialog based on the launch count, and asks InfoManager to
 * load; the resulting onLoadFinished callback toggles the unread badge on the information square.
 * ButterKnife binds the views in onCreateView and unbinds them in onDestroyView.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ringtone.dialog.ResultDialogBase;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;

import app.notice.InfoManager;

import app.fragment.BaseAlarmListFragment;
import app.fragment.HelpFragment;

import app.utility.Bootstrap;
import app.utility.ExternalLinkDialog;
import app.utility.LineVersionChecker;

/**
 * 着信音TOP画面（リスト）
 */

public abstract class BaseTopListFragment
        extends Fragment
        implements InfoManager.InfoListener {

    /**
     * Static, so the flag is shared by every instance of this class and its subclasses; it is set
     * true in onCreate and cleared after the first review check, so the check runs at most once per onCreate.
     */
    public static boolean showReviewDialog = true;
    /**
     * Review interval for normal runs; copied into reviewInterval in onCreate, so a subclass can
     * override reviewInterval only after onCreate has run.
     */
    private int defaultReviewInterval = 20;
    /**
     * Interval used instead when Bootstrap reports a testing run; copied into reviewIntervalAlt in
     * onCreate.
     */
    private int defaultReviewIntervalAlt = 20;
    /**
     * Launch-count divisor for normal runs: with 20, a count of 40 qualifies for the review dialog
     * and 41 does not.
     */
    protected int reviewInterval;
    protected int reviewIntervalAlt;
    /**
     * Created in onCreate on the calling thread's looper, which is the main thread for fragment
     * callbacks, and used by onLoadFinished to post badge updates there.
     */
    Handler handler;

    /**
     * Square views filled by the generated binding; they are null before onCreateView and after
     * onDestroyView, which is why the badge helpers check for null.
     */
    @BindView(R.id.top_square_default_ringtone)
    protected View mDefaultRingtoneSquare;
    @BindView(R.id.top_square_app_ringtone)
    protected View mAppRingtoneSquare;
    @BindView(R.id.top_square_alarm)
    protected View mAlarmSquare;
    @BindView(R.id.top_square_setmusiclist)
    protected View mSetMusicListSquare;
    @BindView(R.id.top_square_searchmore)
    protected View mSearchMoreSquare;
    @BindView(R.id.top_square_information)
    protected View mInformationSquare;
    @BindView(R.id.top_square_help)
    protected View mHelpSquare;

    /**
     * Returned by ButterKnife.bind in onCreateView; unbinding clears the square fields and their
     * click listeners.
     */
    private Unbinder unbinder;

    /**
     * Factories for the screens the squares open; each click builds a new fragment and hands it to
     * replaceMainFragment.
     */
    abstract BaseSelectDefaultMusicTypeFragment createDefaultMusicFragment();
    abstract BaseSelectAppMusicTypeFragment createAppMusicFragment();
    abstract BaseAlarmListFragment createAlarmFragment();
    abstract BaseSetMusicListFragment createSetMusicListFragment();
    abstract BaseInformationFragment createInformationFragment();
    abstract HelpFragment createHelpFragment();

    /**
     * Share handlers receive an Intent already set to ACTION_VIEW by onOptionsItemSelected and
     * fill in the rest.
     */
    abstract void shareViaMail(Intent intent);
    abstract void shareViaLine(Intent intent);
    abstract void shareViaFacebook(Intent intent);
    abstract void shareViaTwitter(Intent intent);

    /**
     * Supplies the dialog shown by showReviewDialogIfNeeded; a new one is made for each showing.
     */
    abstract ResultDialogBase createReviewDialog();

    /**
     * The given URL fills the format specifier in share_googleplay_url, and the result is appended
     * directly after share_text with no separator.
     */
    public String buildShareText(String googlePlayUrl) {
        String shareText = getString(R.string.share_text);
        String url = String.format(getString(R.string.share_googleplay_url), googlePlayUrl);
        return shareText + url;
    }

    /**
     * Called from onStart, so the squares are redrawn and the review check runs on every start.
     */
    protected void updateSquares() {
        setupTopSquares();
        showReviewDialogIfNeeded();
    }

    protected void setupActionBar() {
        // Casts the host to AppCompatActivity and uses its support action bar; the logo is shown
        // in place of a title, which is set to empty, and no up arrow is shown.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.show();
        actionBar.setLogo(R.drawable.logo);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setTitle("");
    }

    /**
     * Each square gets a background and a button image; the information square then gets the
     * badge_new image, shown only when InfoManager reports unread items.
     */
    private void setupTopSquares() {
        setSquareImages(mDefaultRingtoneSquare, R.drawable.top_square_default_ringtone, R.drawable.btn_top_default_ringtone);
        setSquareImages(mAppRingtoneSquare, R.drawable.top_square_app_ringtone, R.drawable.btn_top_app_ringtone);
        setSquareImages(mAlarmSquare, R.drawable.top_square_alarm, R.drawable.btn_top_alarm);
        setSquareImages(mSetMusicListSquare, R.drawable.top_square_setmusiclist, R.drawable.btn_top_setmucislist);
        setSquareImages(mSearchMoreSquare, R.drawable.top_square_searchmore, R.drawable.btn_top_searchmore);
        setSquareImages(mInformationSquare, R.drawable.top_square_information, R.drawable.btn_top_infomation);
        setSquareImages(mHelpSquare, R.drawable.top_square_help, R.drawable.btn_top_help);

        setBadgeImage(mInformationSquare, R.drawable.badge_new);
        // The badge reflects InfoManager's current state at start; the load requested in onStart
        // updates it again through onLoadFinished.
        setBadgeVisible(mInformationSquare, InfoManager.getInstance().hasUnread());
    }

    // バッジの画像指定
    private void setBadgeImage(View parent, int imageResId) {
        // Skipped while views are unbound, e.g. when called before onCreateView.
        if (parent == null) {
            return;
        }
        ImageView badge = parent.findViewById(R.id.badge);
        badge.setImageResource(imageResId);
    }

    // バッジの表示設定
    private void setBadgeVisible(View parent, boolean visible) {
        if (parent == null) {
            return;
        }
        ImageView badge = parent.findViewById(R.id.badge);
        // GONE rather than INVISIBLE, so the hidden badge takes no layout space.
        if (visible) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    protected void showReviewDialogIfNeeded() {
        // Both the launch count and the testing flag come from Bootstrap, read through the host
        // activity.
        int launchCount = Bootstrap.getLaunchCount(getActivity());
        boolean isTesting = Bootstrap.isTesting(getActivity());

        // Testing runs use reviewIntervalAlt and leave the launch count and shown mark untouched,
        // so with 20 the dialog appears at both count 20 and count 40.
        if (isTesting) {
            if (showReviewDialog && !hasReviewed() && launchCount % reviewIntervalAlt == 0) {
                ResultDialogBase reviewDialog = createReviewDialog();
                reviewDialog.show(getActivity().getSupportFragmentManager(), "review_dialog");
            }
        } else {
            // Normal runs show the dialog when the count is a multiple of reviewInterval, e.g.
            // count 20 with interval 20, then record the showing and reset the count so the next
            // showing waits another full interval.
            if (showReviewDialog && !hasReviewed() && launchCount % reviewInterval == 0) {
                ResultDialogBase reviewDialog = createReviewDialog();
                reviewDialog.show(getActivity().getSupportFragmentManager(), "review_dialog");

                Bootstrap.markReviewDialogShown(getActivity());
                Bootstrap.resetLaunchCount(getActivity());
            }
        }
        // Cleared whether or not the dialog was shown, so later starts skip the check until onCreate
        // sets the flag again.
        showReviewDialog = false;
    }

    /**
     * Read from Bootstrap on every check, so a review recorded elsewhere stops the dialog at the
     * next check.
     */
    protected boolean hasReviewed() {
        return Bootstrap.isReviewed(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container.
        View v = inflater.inflate(R.layout.fragment_top_list, container, false);
        // Binding also wires the square click handlers through the generated
        // BaseTopListFragment_ViewBinding class.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intervals and flag are reset before the listener is registered, so the first onStart sees
        // valid values and never divides by zero.
        showReviewDialog = true;
        reviewInterval = defaultReviewInterval;
        reviewIntervalAlt = defaultReviewIntervalAlt;
        handler = new Handler();
        // The listener is registered here and cleared in onDestroy; onLoadFinished can arrive only
        // between these two calls.
        InfoManager.getInstance().setListener(this);
        // The fetch is started through the application context rather than the activity.
        LineVersionChecker.getInstance(getActivity().getApplicationContext()).fetchLineVersion();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Configures the host activity's support action bar and turns on options-menu callbacks
        // for this fragment.
        setupActionBar();
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateSquares();
        // The load runs after updateSquares, so its onLoadFinished callback can replace the badge
        // state set from the current value.
        InfoManager.getInstance().load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops further onLoadFinished calls to this fragment once it is
        // destroyed.
        InfoManager.getInstance().clearListener();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // One ACTION_VIEW intent is built per selection and passed to whichever share method
        // matches the item.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        switch (menuItem.getItemId()) {
            // The home item is consumed without action, since setupActionBar turns the up arrow
            // off.
            case android.R.id.home:
                return true;
            case R.id.action_share_mail:
                shareViaMail(intent);
                return true;
            case R.id.action_share_line:
                shareViaLine(intent);
                return true;
            case R.id.action_share_facebook:
                shareViaFacebook(intent);
                break;
            case R.id.action_share_twitter:
                shareViaTwitter(intent);
                return true;
            // Any other item goes to the default Fragment handling.
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when onCreateView never ran; unbind also nulls the square fields.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    protected void replaceMainFragment(Fragment mainFragment) {
        // The transaction is added to the back stack, so Back returns to this top screen after
        // replace swaps out the fragment in main_fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.main_fragment, mainFragment);
        ft.commit();
    }

    // Top画面メニューアイテムそれぞれ背景画像とボタン画像の設定
    protected void setSquareImages(View square, int bgResId, int buttonResId) {
        // The square must be non-null and contain a child with id button.
        square.setBackgroundResource(bgResId);
        ImageView button = square.findViewById(R.id.button);
        button.setImageResource(buttonResId);
    }

    //OnClickイベント
    @OnClick
    public void onDefaultRingtoneSquareClicked() {
        // Each square click logs an analytics event keyed by a category string, with a null label,
        // before switching screens.
        String category = getResources().getString(R.string.analytics_set_ringtone);
        MainActivity.trackEvent(getActivity(), category, null);
        replaceMainFragment(createDefaultMusicFragment());
    }

    @OnClick
    public void onAppRingtoneSquareClicked() {
        String category = getResources().getString(R.string.analytics_set_app);
        MainActivity.trackEvent(getActivity(), category, null);
        replaceMainFragment(createAppMusicFragment());
    }

    @OnClick
    public void onAlarmSquarClicked() {
        String category = getResources().getString(R.string.analytics_set_alarm);
        MainActivity.trackEvent(getActivity(), category, null);
        replaceMainFragment(createAlarmFragment());
    }

    @OnClick
    public void onSetMusicListSquareClicked() {
        String category = getResources().getString(R.string.analytics_setup);
        MainActivity.trackEvent(getActivity(), category, null);
        replaceMainFragment(createSetMusicListFragment());
    }

    @OnClick
    public void onSearchMoreClicked() {
        String category = getResources().getString(R.string.analytics_more_ringtone_button);
        MainActivity.trackEvent(getActivity(), category, null);
        // This square opens a dialog for an external link instead of replacing the main fragment.
        new ExternalLinkDialog(getActivity()).setUrlFromResource(R.string.link_external_service).showExternalAppDialog();
    }

    @OnClick
    public void onInformationClicked() {
        // No analytics event is sent for this square.
        replaceMainFragment(createInformationFragment());
    }

    @OnClick
    public void onHelpSquareClicked() {
        String category = getResources().getString(R.string.analytics_help);
        MainActivity.trackEvent(getActivity(), category, null);
        replaceMainFragment(createHelpFragment());
    }

    @Override
    public void onLoadFinished(final boolean hasUnread) {
        // The load callback may come from another thread, so the badge update is posted to the
        // Handler created in onCreate.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The posted runnable may run after the fragment is detached; without an activity
                // the update is dropped, and otherwise the badge state is read from InfoManager
                // when the runnable runs.
                if (getActivity() == null) return;
                setBadgeVisible(mInformationSquare, InfoManager.getInstance().hasUnread());
            }
        });
    }

}
