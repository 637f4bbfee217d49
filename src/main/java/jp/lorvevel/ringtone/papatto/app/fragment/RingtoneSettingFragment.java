/*
 * Shows four squares, one each for the device ringtone, the notification sound, the LINE call
 * sound and the LINE talk sound, and sends taps to the matching music picker screen. onCreateView
 * inflates and binds the views. onStart sets up the action bar, creates the ActionDialog kept in
 * musicRepository and registers this fragment with MusicLibraryManager, and onStop unregisters it,
 * so onRefresh can reach it only in between. Long-pressing either of the first two squares opens a
 * system sound dialog. Long-pressing a LINE square opens a reset dialog only when a track is set
 * and LINE is supported. A waiting sticky SnackbarEvent is shown on resume and after a reset
 * dialog stops.
 */
package jp.lorvevel.ringtone.papatto.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import ringtone.dialog.AlarmEditDialogBase;
import ringtone.dialog.AlarmResetDialog;

import app.dialog.SystemSoundDialogFragment;

import app.fragment.MusicPickerFragment;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.MainApplication;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;
import jp.lorvevel.ringtone.papatto.app.view.RingtoneSquareView;

import app.ringtone.ActionDialog;
import app.ringtone.MusicLibraryManager;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;

import app.utility.LineVersionChecker;

import app.event.SnackbarEvent;

import org.greenrobot.eventbus.EventBus;
import app.analytics.Analytics;
import androidx.core.content.ContextCompat;
import app.actionbar.ActionBarConfigurator;

/**
 * Implementing RefreshListener lets MusicLibraryManager call onRefresh while the fragment is
 * registered between onStart and onStop.
 */
public class RingtoneSettingFragment extends Fragment implements MusicLibraryManager.RefreshListener {

    /**
     * The four square fields are filled by ButterKnife in onCreateView and set back to null by the
     * unbinder in onDestroyView, so they are null outside the view's lifetime.
     */
    @BindView(R.id.ringtone_setting_square)
    RingtoneSquareView ringtoneSquare;

    @BindView(R.id.notification_setting_square)
    RingtoneSquareView notificationSquare;

    @BindView(R.id.line_ringtone_setting_square)
    RingtoneSquareView lineRingtoneSquare;

    @BindView(R.id.line_talk_setting_square)
    RingtoneSquareView lineTalkSquare;

    private Unbinder unbinder;

    /**
     * A new instance is created on each onStart, and getMusicTrackResources reads through it, so a
     * refresh depends on onStart having run first.
     */
    private ActionDialog musicRepository;
    /**
     * Kept so that showMessage calls can anchor their messages to this fragment's view.
     */
    private View rootView;

    public static RingtoneSettingFragment newInstance() {
        return new RingtoneSettingFragment();
    }

    private void initToolbar() {

        setActionBarTitle();
        hideMainToolbar();
    }

    private void hideMainToolbar() {

        ((MainActivity) getActivity()).setTopMode(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so container goes unused here and nothing is attached; the
        // returned view is what the fragment displays.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_ringtone_setting, null);

        // The returned unbinder holds the field bindings and click listeners until onDestroyView
        // releases them.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // The binding class throws if unbind runs twice on the same instance.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // EventBus getStickyEvent does not remove the event, so the same message appears again on
        // every resume for as long as the event stays posted.
        showNotice();
    }

    private void showNotice() {

        // A SnackbarEvent is shown only when one is waiting. It is looked up by class, so none
        // means no message.
        SnackbarEvent showEvent = EventBus.getDefault().getStickyEvent(SnackbarEvent.class);

        if (showEvent != null) {
            ((MainActivity) getActivity()).showMessage(rootView, showEvent.getMessage());
        }
    }

    @Override
    public void onStart() {

        super.onStart();

        // Sets the action bar title and calls setTopMode(false) on every start.
        initToolbar();

        musicRepository = new ActionDialog(getActivity());
        // The listener is added on the singleton obtained with the application context.
        MusicLibraryManager.getInstance(MainApplication.getAppContext()).addListener(this);

        Analytics.getInstance(MainApplication.getAppContext()).trackScreen(getActivity(),"RingtoneSetting");
    }

    @Override
    public void onStop() {

        super.onStop();

        // Paired with addListener in onStart, so refreshes stop reaching this fragment while it is
        // stopped.
        MusicLibraryManager.getInstance(getActivity().getApplicationContext()).removeListener(this);
    }

    @Override
    public void onRefresh() {
        refreshSquares();
    }

    /**
     * The order matters: the squares are first filled from the stored tracks, then
     * showLineUnsupported overwrites both LINE squares, so the unsupported text replaces any track
     * title there.
     */
    private void refreshSquares() {
        // 音楽データを読み込み直す
        getMusicTrackResources();
        // ラインのバージョン対応チェック
        showLineUnsupported();
    }

    /**
     * 設定済みの楽曲情報を読み込み、各スクエアへ反映
     */
    private void getMusicTrackResources() {

        // Each type is read on its own, and a null track means none is set, which updateSquare
        // shows as the no-music title in the no-music colour.
        MusicTrack ringtoneTrack = musicRepository.getTrack(MusicType.ringtone);
        MusicTrack notificationTrack = musicRepository.getTrack(MusicType.notification);
        MusicTrack lineRingtone = musicRepository.getTrack(MusicType.line_ringtone);
        MusicTrack lineTalkTrack = musicRepository.getTrack(MusicType.line_notification);

        updateSquare(ringtoneSquare, ringtoneTrack);
        updateSquare(notificationSquare, notificationTrack);
        updateSquare(lineRingtoneSquare, lineRingtone);
        updateSquare(lineTalkSquare, lineTalkTrack);
    }

    /**
     * The binding class wires this handler to the ringtone square's click listener.
     */
    @OnClick
    public void onDefaultRingtoneSquareClicked() {

        Analytics.getInstance(getContext()).sendEvent(
                getString(R.string.analytics_category_ringtone_set),
                getString(R.string.analytics_label_ringtone_setting_ringtone)
        );

        openMusicList(MusicType.ringtone);
    }

    @OnLongClick
    public boolean onRingtoneSquareLongClicked() {
        //着信音
        showSystemSoundDialog(MusicType.ringtone);
        // Returning true consumes the long press, so the square's click handler does not also
        // fire.
        return true;
    }

    @OnClick
    public void onDefaultNotificationSquareClicked() {

        Analytics.getInstance(getContext()).sendEvent(
                getString(R.string.analytics_category_ringtone_set),
                getString(R.string.analytics_label_ringtone_setting_notification)
        );

        openMusicList(MusicType.notification);
    }

    @OnLongClick
    public boolean onNotificationSquareLongClicked() {
        //通知
        showSystemSoundDialog(MusicType.notification);
        return true;
    }

    @OnClick
    public void onLineRingtoneSquareClicked() {

        // When the LINE version is unsupported, a rejection message replaces the picker and no
        // analytics event is sent.
        if (!isLineSupported()) {

            ((MainActivity) getActivity()).showMessage(rootView, getString(R.string.ringtone_setting_line_rejection));
            return;
        }

        Analytics.getInstance(getContext()).sendEvent(
                getString(R.string.analytics_category_ringtone_set),
                getString(R.string.analytics_label_ringtone_setting_line_call)
        );

        openMusicList(MusicType.line_ringtone);
    }

    @OnLongClick
    public boolean onLineRingtoneSquareLongClicked() {

        final MusicType musicType = MusicType.line_ringtone;
        // Both checks must pass, and otherwise the long press is still consumed with nothing
        // shown.
        if (hasTrack(musicType) && isLineSupported()) {
            showResetDialog(musicType);
        }
        return true;
    }

    @OnClick
    public void onLineNotificationSquareClicked() {

        if (!isLineSupported()) {

            ((MainActivity) getActivity()).showMessage(rootView, getString(R.string.ringtone_setting_line_rejection));
            return;
        }

        Analytics.getInstance(getContext()).sendEvent(
                getString(R.string.analytics_category_ringtone_set),
                getString(R.string.analytics_label_ringtone_setting_line_talk)
        );

        openMusicList(MusicType.line_notification);
    }

    @OnLongClick
    public boolean onLineNotificationSquareLongClicked() {

        final MusicType musicType = MusicType.line_notification;
        if (hasTrack(musicType) && isLineSupported()) {
            showResetDialog(musicType);
        }
        return true;
    }

    /**
     * MusicTypeに対する楽曲情報が存在しているか
     * @param musicType 音楽の区分
     * @return 存在情報
     */
    private boolean hasTrack(MusicType musicType) {

        // Uses a fresh ActionDialog instead of musicRepository.
        return (new ActionDialog(getActivity())).getTrack(musicType) != null;
    }

    /**
     * LINEがバージョン対応しているか
     * @return バージョン対応確認結果
     */
    private boolean isLineSupported() {

        // Asked afresh on every call rather than cached here, so each tap, long press and refresh
        // checks again.
        return LineVersionChecker
                .getInstance(getActivity().getApplicationContext())
                .isLineVersionSupported();
    }

    /**
     * MusicLibrary画面を開く
     * @param type MusicLibraryの種別
     */
    private void openMusicList(MusicType type) {

        // The type travels as its toString text under "music_list_type", and the picker is shown
        // in the main_fragment container.
        Bundle arg = new Bundle();
        arg.putString("music_list_type", type.toString());

        MusicPickerFragment.showIn(getActivity(), R.id.main_fragment, arg);
    }

    /**
     * LINEのバージョン対応状況に応じてスクエアの表記を変更する
     */
    private void showLineUnsupported() {

        // When LINE is supported, the titles that getMusicTrackResources set are left as they are.
        if (isLineSupported()) {
            return;
        }

        // Unlike updateSquare, there is no null check on these views, so this runs only while the
        // view is bound.
        lineRingtoneSquare.setMusicTitle(getString(R.string.unsupported_line_version));
        lineRingtoneSquare.setMusicTitleColor(ContextCompat.getColor(getContext(), R.color.ringtone_square_no_music));
        lineTalkSquare.setMusicTitle(getString(R.string.unsupported_line_version));
        lineTalkSquare.setMusicTitleColor(ContextCompat.getColor(getContext(), R.color.ringtone_square_no_music));
    }

    private void updateSquare(RingtoneSquareView square, MusicTrack track) {

        // A refresh that arrives after onDestroyView finds a null square and changes nothing.
        if (square == null) return;

        // Starts as the no-music text and is replaced only when a track is present.
        String title = getString(R.string.ringtone_setting_no_music);
        if (track != null) {
            // 設定されている楽曲あり
            title = track.getTitle();
            square.setMusicTitleColor(ContextCompat.getColor(getContext(), R.color.ringtone_square_music_title));
        } else {
            // 楽曲なし
            square.setMusicTitleColor(ContextCompat.getColor(getContext(), R.color.ringtone_square_no_music));
        }
        square.setMusicTitle(title);
    }

    // リセットダイアログ表示
    private void showResetDialog(final MusicType musicType) {
        // The dialog receives its type as a Serializable under the key "musicType".
        final Bundle arg = new Bundle();
        arg.putSerializable("musicType", musicType);

        final AlarmResetDialog dialog = AlarmResetDialog.newInstance(arg);
        dialog.setListener(new AlarmEditDialogBase.StateListener() {
            @Override
            public void onStopped() {
                // After the dialog stops, the squares are redrawn from the stored tracks, then any
                // waiting sticky message is shown.
                refreshSquares();
                showNotice();
            }

            @Override
            public void onConfirmed() {
                // nop
            }
        });
        // Shown through the activity's fragment manager under the tag "reset_ringtone_dialog".
        dialog.show(getActivity().getSupportFragmentManager(), "reset_ringtone_dialog");
    }

    // システムサウンドダイアログ表示
    private void showSystemSoundDialog(MusicType musicType) {
        Bundle params = new Bundle();
        // Same "musicType" key and Serializable form that the reset dialog uses.
        params.putSerializable("musicType", musicType);

        SystemSoundDialogFragment.newInstance(params)
                .show(getActivity().getSupportFragmentManager(), "system_ringtone_setting_dialog");
    }

    /**
     * ActionBar設定
     */
    protected void setActionBarTitle() {

        // The configurator is cleared, then given this screen's title and this fragment as
        // listener, and apply comes last, after both are set.
        final ActionBarConfigurator config = ((MainActivity) getActivity()).getActionBarConfigurator();
        config.clear();
        config.setTitle(R.string.actionbar_title_ringtone_setting);
        config.setListener(this);
        config.apply();
    }
}
