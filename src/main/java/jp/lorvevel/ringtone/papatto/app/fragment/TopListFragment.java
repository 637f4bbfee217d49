/*
 * Home screen that builds the top menu tiles and shows a campaign banner when InfoManager has one.
 * After information loading it decides between the information dialog and the review prompt.
 * Screen changes go through replaceMainFragment, which swaps R.id.main_fragment and pushes the
 * back stack. The campaign image is downloaded on an AsyncTask and cached as campaign_image.png in
 * the private imageDir. Once campaignImageLoaded is set, the image is redrawn from that file. The
 * event bus registration, the InfoManager listener and the visible flag all cover the span from
 * onResume to onPause.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.analytics.Analytics;

import ringtone.dialog.ChoiceDialog;
import ringtone.dialog.InformationDialog;
import ringtone.dialog.MarketRedirectDialog;

import app.fragment.AlarmListFragment;
import app.fragment.BaseAlarmListFragment;
import app.fragment.ContentFragment;
import app.fragment.InformationListFragment;
import app.fragment.SettingScreen;
import app.fragment.TutorialFragment;

import app.notice.InfoManager;

import app.actionbar.ActionBarConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;

import app.utility.ExternalLinkDialog;

public class TopListFragment extends BaseTopListFragment {

    /**
     * Cache path set in onCreate; the loader writes it and showCampaignImage reads it when given a
     * null bitmap.
     */
    private File campaignImageFile;
    private View rootView;
    /**
     * Latest download task; starting a new load cancels the previous one.
     */
    private CampaignImageLoader campaignImageTask;

    /**
     * Protected so a subclass can set other values; they reach the base class's reviewInterval
     * fields only through the copy in onCreate.
     */
    protected int topReviewInterval = 3;
    protected int topReviewIntervalAlt = 5;

    /**
     * When no notice is newer than the latest saved date, InfoManager's launched count must equal
     * this exactly for the information dialog to show.
     */
    private int requiredLaunchCount = 5;

    /**
     * Keeps the launch-count handling in onLoadFinished to the first successful load with unread
     * notices in this instance.
     */
    private boolean campaignShown = false;
    /**
     * Set only after a download returned a bitmap; later binds reread the cached file instead of
     * downloading.
     */
    private boolean campaignImageLoaded = false;

    /**
     * True from onResume to onPause; showInformationDialog checks it.
     */
    private boolean visible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hands the review intervals to the base class fields before anything else in creation
        // reads them.
        reviewInterval = topReviewInterval;
        reviewIntervalAlt = topReviewIntervalAlt;


        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
        // getDir returns the app-private directory of that name, creating it if needed.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);

        campaignImageFile = new File(directory, "campaign_image.png");

        // Removing an earlier cache makes each new instance download afresh, matching
        // campaignImageLoaded starting false.
        if (campaignImageFile.exists()) {
            campaignImageFile.delete();
        }

        // Until the tutorial is marked done, the tutorial replaces this screen at once, with
        // FragmentTransitionTutorialFirstFlag set to true. The replacement goes on the back stack
        // like any other navigation.
        if (isFirstTutorialPending()) {
            Fragment fragment = TutorialFragment.newInstance();
            Bundle args = new Bundle();
            args.putBoolean("FragmentTransitionTutorialFirstFlag", true);
            fragment.setArguments(args);
            replaceMainFragment(fragment);
        }
    }

    /**
     * Reads the preferences file named after the package; a missing first_tutirial value, or any
     * value other than "done", counts as pending.
     */
    private boolean isFirstTutorialPending() {
        SharedPreferences pref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        String tutorialState = pref.getString("first_tutirial", null);
        return tutorialState == null || !tutorialState.equals("done");
    }

    /**
     * The label comes from the first campaign_btn entry, so an empty list throws here. With no
     * campaign info the text stays as laid out, but the click is still wired.
     */
    private void bindCampaignView(View view) {
        TextView campaignText = view.findViewById(R.id.top_campaign_text);

        if (InfoManager.getInstance().getCampaignInfo() != null) {
            campaignText.setText(InfoManager.getInstance().getCampaignInfo().campaign_btn.get(0).btn_text);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getContext()).sendEvent(
                        getString(R.string.analytics_category_top),
                        getString(R.string.analytics_label_top_campaign)
                );
                openCampaignDetail();
            }
        });
    }

    /**
     * resId is the tile background, imageResId the icon and textResId the label.
     */
    private void bindTopItem(View item, int textResId, int imageResId, int resId) {
        item.setBackgroundResource(resId);

        TextView text = item.findViewById(R.id.top_item_text);
        ImageView image = item.findViewById(R.id.top_item_image);

        text.setText(getString(textResId));
        image.setImageResource(imageResId);
    }

    private void showInformationDialog() {
        // Dialogs are shown only between onResume and onPause; results arriving while in the background are
        // dropped rather than queued.
        if (!visible) {
            return;
        }
        // フォアグラウンドで画面が表示されている場合
        InformationDialog dialog = InformationDialog.newInstance();
        dialog.show(getActivity().getSupportFragmentManager(),"information");
    }

    private void loadCampaignImage() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
        // task's bitmap reaches the screen.
        if (campaignImageTask != null) {
            campaignImageTask.cancel(true);
        }
        campaignImageTask = new CampaignImageLoader();
        campaignImageTask.execute();
    }

    public static TopListFragment newInstance(Bundle args) {
        TopListFragment fragment = new TopListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_top, container, false);


        View defaultMusicItem = rootView.findViewById(R.id.top_default_ringtone);
        defaultMusicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getContext()).sendActionEvent(
                        getString(R.string.analytics_category_top),
                        getString(R.string.analytics_label_top_setringtone)
                );

                Fragment fragment = RingtoneSettingFragment.newInstance();
                replaceMainFragment(fragment);
            }
        });

        View alarmItem = rootView.findViewById(R.id.top_alarm);
        alarmItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getContext()).sendActionEvent(
                        getString(R.string.analytics_category_top),
                        getString(R.string.analytics_label_top_setalarm)
                );
                AlarmListFragment fragment = AlarmListFragment.newInstance();
                replaceMainFragment(fragment);
            }
        });

        bindTopItem(defaultMusicItem, R.string.top_set_music_title, R.drawable.icon_setringtone, R.drawable.top_set_ringtone);
        bindTopItem(alarmItem,R.string.top_set_alarm_title, R.drawable.icon_setalarm,R.drawable.top_set_alarm);

        // The banner is shown here only if a campaign is already known when the view is created;
        // onLoadFinished covers campaigns that arrive later.
        if (InfoManager.getInstance().hasCampaign()) {
            View campaignContainer = rootView.findViewById(R.id.top_campaign_container);
            campaignContainer.setVisibility(View.VISIBLE);
            bindCampaignView(campaignContainer);

            // The first time, the image is downloaded; after a successful download a null bitmap
            // makes showCampaignImage decode the cached file.
            if(!campaignImageLoaded) {
                loadCampaignImage();
            } else {
                showCampaignImage(null);
            }
        }

        // The information square with its NEW badge, which the base class shows while a notice
        // is unread.
        mInformationSquare = rootView.findViewById(R.id.top_square_information);
        mInformationSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInformationClicked();
            }
        });

        // This tile opens the external service link through ExternalLinkDialog instead of a
        // fragment.
        View helpItem = rootView.findViewById(R.id.top_search_ringtone);
        helpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance(getContext()).sendEvent(
                        getString(R.string.analytics_category_top),
                        getString(R.string.analytics_label_top_more)
                );

                // ExternalLinkDialogを親Activityから呼び出す。
                new ExternalLinkDialog(getActivity())
                        .setUrlFromResource(R.string.link_external_service)
                        .showExternalAppDialog();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a task still RUNNING is cancelled, so its result is not delivered to the destroyed
        // fragment.
        if (campaignImageTask != null && campaignImageTask.getStatus() == AsyncTask.Status.RUNNING) {
            campaignImageTask.cancel(true);
        }

        InfoManager.getInstance().clearInstance();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregisters from the event bus and drops the info listener while paused, matching the
        // registration in onResume.
        EventBus.getDefault().unregister(this);
        InfoManager.getInstance().clearListener();
        visible = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is unconditional here, so it relies on the unregister in onPause; EventBus
        // throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);

        // An existing listener is left in place; onPause clears it in any case.
        if (!InfoManager.getInstance().hasListener()) {
            InfoManager.getInstance().setListener(this);
        }

        visible = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sent on every start, including returns to this screen from the back stack.
        Analytics.getInstance(MainApplication.getAppContext()).sendScreenView(getActivity(), "TopList");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Navigation requested through the event bus; it is delivered only while registered, that is
     * between onResume and onPause.
     */
    @Subscribe
    public void onEventMainThread(SettingScreen event) {
        replaceMainFragment(event.createFragment());
    }

    @OnClick
    public void onBugReportSquareClicked() {
        ChoiceDialog.newInstance().show(getActivity().getSupportFragmentManager(), "form_dialog");
    }

    // Downloads the campaign image and caches it in campaignImageFile.
    class CampaignImageLoader extends AsyncTask {

        /**
         * Runs off the main thread. A missing campaign, a network failure, a null decode (compress
         * then throws) or a file write error is caught and yields null.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            Bitmap bmp;
            try {
                URL url = new URL(InfoManager.getInstance().getCampaignInfo().campaign_btn.get(0).btn_image_href);
                InputStream in = url.openStream();
                bmp = BitmapFactory.decodeStream(in);
                in.close();

                FileOutputStream fos = new FileOutputStream(campaignImageFile);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                bmp = null;
            }
            return bmp;
        }

        /**
         * Only a non-null bitmap marks the image loaded, so a failed download is retried on the
         * next bind. With null, showCampaignImage falls back to the cache file, and a missing file
         * is caught as an IOException.
         */
        protected void onImageLoaded(Bitmap bitmap) {
            if (bitmap != null) {
                campaignImageLoaded = true;
            }

            showCampaignImage(bitmap);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            // Runs on the main thread, where view updates are allowed.
            onImageLoaded((Bitmap) bitmap);
        }

    }

    private void openCampaignDetail() {
        Fragment fragment = SettingScreen.InformationDetail.createFragment();
        Bundle args = new Bundle();
        // The detail screen gets the current campaign's id and launched_by set to 1.
        args.putInt("info_id", InfoManager.getInstance().getCampaignInfo().id);
        args.putInt("launched_by", 1);
        fragment.setArguments(args);
        replaceMainFragment(fragment);
    }

    private void showCampaignImage(Bitmap bitmap) {
        View campaignContainer = rootView.findViewById(R.id.top_campaign_container);
        // hasCampaign is checked again because this can run after the download finishes, when the
        // campaign may have changed.
        if (InfoManager.getInstance().hasCampaign()) {
            campaignContainer.setVisibility(View.VISIBLE);
            bindCampaignView(campaignContainer);
            ImageView image = campaignContainer.findViewById(R.id.top_campaign_image);
            if (bitmap == null) {
                try {
                    // A null bitmap means decode the cached file; FileNotFoundException is an
                    // IOException and is caught, leaving the image unchanged.
                    FileInputStream in = new FileInputStream(campaignImageFile);
                    image.setImageBitmap(BitmapFactory.decodeStream(in));
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                image.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void updateSquares() {
        ((MainActivity) getActivity()).setTopMode(true);
    }

    @Override
    protected void setupActionBar() {
        ActionBarConfigurator ac = ((MainActivity) getActivity()).getActionBarConfigurator();

        ac.reset();
        ac.showMenuIcon();
        ac.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity must contain R.id.drawer_layout; the drawer opens from the start
                // edge.
                DrawerLayout drawer = getActivity().findViewById(R.id.drawer_layout);
                drawer.openDrawer(GravityCompat.START);

                Analytics.getInstance(getContext()).sendActionEvent(
                        getString(R.string.analytics_category_action_bar),
                        getString(R.string.analytics_label_drawer_menu_icon)
                );
            }
        });
        ac.apply();
    }

    @Override
    public void onLoadFinished(boolean success) {
        super.onLoadFinished(success);
        if (success) {
            if (InfoManager.getInstance().hasCampaign()) {

                View campaignContainer = rootView.findViewById(R.id.top_campaign_container);
                bindCampaignView(campaignContainer);

                campaignContainer.setVisibility(View.VISIBLE);

                if (!campaignImageLoaded) {
                    loadCampaignImage();
                } else {
                    showCampaignImage(null);
                }
            }

            // campaignShown is set before anything else so a second successful load in this
            // instance skips this block.
            if (InfoManager.getInstance().hasNewerThanRead() && !campaignShown) {
                campaignShown = true;
                InfoManager.getInstance().decrementLaunchCount();

                if (InfoManager.getInstance().hasNewerThanLatest()) {
                    // A notice newer than the saved latest date shows the dialog at once. The
                    // count is then reset and decremented, and the date saved, so the next case
                    // waits for the launch count again.
                    showInformationDialog();
                    InfoManager.getInstance().resetLaunchCount();
                    InfoManager.getInstance().decrementLaunchCount();
                    InfoManager.getInstance().saveLatestDate();
                } else {
                    if (InfoManager.getInstance().getLaunchedCount() == requiredLaunchCount) {
                        showInformationDialog();
                        InfoManager.getInstance().saveLatestDate();
                    } else {
                        showReviewDialogIfNeeded();
                    }
                }
            } else {
                showReviewDialogIfNeeded();
            }
        } else {
            showReviewDialogIfNeeded();
        }
    }

    @Override
    void shareViaFacebook(Intent i) {

    }

    @Override
    void shareViaTwitter(Intent i) {
        // Puts the share text from buildShareText, with the Twitter tracking code, into the URL
        // and starts the caller's intent.
        i.setData(Uri.parse("http://twitter.com/share?text=" + buildShareText(getString(R.string.share_tracking_code_twitter))));
        startActivity(i);
    }

    @Override
    void shareViaMail(Intent i) {
        i.putExtra(Intent.EXTRA_EMAIL, "");
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_title));
        i.putExtra(Intent.EXTRA_TEXT, buildShareText(getString(R.string.share_tracking_code_gmail)));
        i.setType("message/rfc822");
        // The intent names the Gmail compose activity directly; startActivity throws
        // ActivityNotFoundException when that app is absent.
        i.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        startActivity(i);
    }

    @Override
    void shareViaLine(Intent i) {
        // Same pattern as Twitter, with the LINE tracking code and message URL.
        i.setData(Uri.parse("http://line.me/R/msg/text/?" + buildShareText(getString(R.string.share_tracking_code_line))));
        startActivity(i);
    }

    @Override
    protected void replaceMainFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The tag is the class's toString and names the back stack entry, so Back returns to the
        // previous screen.
        String tag = fragment.getClass().toString();
        ft.addToBackStack(tag);
        ft.replace(R.id.main_fragment, fragment);
        // commit is asynchronous and throws IllegalStateException if called after the activity has
        // saved its state.
        ft.commit();
    }

    @Override
    BaseAlarmListFragment createAlarmFragment() {
        return null;

    }

    /**
     * Factories the base class uses for the sub-screens, help content and review dialog it opens.
     */
    @Override
    DefaultRingtoneFragment createDefaultMusicFragment() {
        return DefaultRingtoneFragment.newInstance();
    }

    @Override
    SetMusicFragment createSetMusicListFragment() {
        return SetMusicFragment.newInstance();
    }

    @Override
    SquareAppRingtoneFragment createAppMusicFragment() {
        return SquareAppRingtoneFragment.newInstance();
    }

    @Override
    BaseInformationFragment createInformationFragment() {
        return InformationListFragment.newInstance();
    }

    @Override
    ContentFragment createHelpFragment() {
        return ContentFragment.newInstance(new Bundle());
    }

    @Override
    MarketRedirectDialog createReviewDialog() {
        return MarketRedirectDialog.newInstance();
    }
}
