/*
 * Asks the user to confirm setting a chosen track as the sound for one MusicType, then applies it
 * and reports back through the abstract onDone. The constructor builds the message from the type
 * and the track title. onCreate lays out the common dialog and creates an ActionDialog whose
 * onComplete calls onDone and dismiss. The primary button runs confirm, which hands LINE, Gmail,
 * carrier-mail and contact types to that ActionDialog, stores custom alarms itself, and for
 * ringtone and notification only calls onDone and dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.notice.AlarmStore;
import app.ringtone.ActionDialog;
import app.ringtone.MusicTrack;
import app.ringtone.MusicType;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.manager.entity.CustomAlarm;

public abstract class SettingDialog extends Dialog implements View.OnClickListener {

    /**
     * Created in onCreate and null before it; confirm depends on it, which holds because the
     * buttons are only wired after it exists.
     */
    private ActionDialog actionDialog;
    private MusicTrack source;
    private MusicType musicType;
    /**
     * Read only for the group and individual contact types, where it is passed to
     * applyContactMusic.
     */
    private String uri;
    private FragmentActivity activity;
    private String message;
    /**
     * Read only for the custom_alarm type, as the alarm whose music is changed.
     */
    private CustomAlarm alarm;

    public SettingDialog(FragmentActivity activity, MusicTrack source, MusicType musicType, String uri , CustomAlarm alarm) {
        super(activity);
        this.activity = activity;
        this.source = source;
        this.musicType = musicType;
        this.uri = uri;
        this.alarm = alarm;
        // Runs in the constructor so message is ready before onCreate binds it; source and
        // musicType must be non-null here, since equals is called on the type and getTitle on the
        // track.
        buildMessage();
    }

    private void bindViews() {
        TextView btnSet = findViewById(R.id.dialog_common_btn_primary);
        btnSet.setOnClickListener(this);
        btnSet.setText(R.string.dialog_set);

        TextView btnCancel = findViewById(R.id.dialog_common_btn_secondary);
        btnCancel.setOnClickListener(this);
        btnCancel.setText(R.string.dialog_cancel);

        // message is filled by the constructor, so the layout's own text remains only if it was
        // never built.
        if (message != null) {
            final TextView tx = findViewById(R.id.dialog_common_message);
            tx.setText(message);
        }
    }

    private void confirm() {
        // LINE, Gmail and carrier-mail types go through ActionDialog, which calls onDone and
        // dismiss from onComplete; the dialog stays open until then.
        if (musicType.equals(MusicType.line_ringtone) || musicType.equals(MusicType.line_notification)
                || musicType.equals(MusicType.gmail_ringtone) || musicType.equals(MusicType.carrier_mail_ringtone) )
            actionDialog.applyMusic(source, musicType);
        else if (musicType.equals(MusicType.group_ringtone)) {
            // Group and individual types take the identical call; the contact uri and the activity
            // go to ActionDialog, which later calls onComplete.
            actionDialog.applyContactMusic(source, musicType, uri, activity);
        }
        else if (musicType.equals(MusicType.individual_ringtone))
            actionDialog.applyContactMusic(source, musicType, uri, activity);
        else if (musicType.equals(MusicType.custom_alarm)) {
            // The title and uri of the track are written to the given alarm through AlarmStore,
            // then onDone and dismiss run directly without the ActionDialog.
            AlarmStore.getInstance(getContext()).changeMusic(alarm, source.getTitle(), source.getUri());
            onDone();
            dismiss();

        } else if( musicType.equals(MusicType.ringtone) ) {
            // Ringtone and notification make no store call here, only onDone and dismiss; a type
            // matching no branch does nothing, and the dialog stays open.
            onDone();
            dismiss();
        } else if( musicType.equals(MusicType.notification) ) {
            onDone();
            dismiss();
        }
    }

    /**
     * Picks a format string by type through nested conditionals and formats it with the track
     * title as its only argument. Any type not named falls to dialog_setting_message_alarm. For
     * example, ringtone with title "Bell" gives the ringtone string formatted with "Bell".
     */
    public void buildMessage() {
        message = String.format(
                musicType.equals(MusicType.ringtone) ?
                        getContext().getString(R.string.dialog_setting_message_ringtone) :
                            (musicType.equals(MusicType.notification) ?
                                    getContext().getString(R.string.dialog_setting_message_notification) :
                                        (musicType.equals(MusicType.line_ringtone) ?
                                                getContext().getString(R.string.dialog_setting_message_line_ringtone) :
                                                        (musicType.equals(MusicType.line_notification) ?
                                                                getContext().getString(R.string.dialog_setting_message_line_notification) :
                                                                (musicType.equals(MusicType.custom_alarm) ?
                                                                        getContext().getString(R.string.dialog_setting_message_custom_alarm) :
                                                                        (musicType.equals(MusicType.group_ringtone) ?
                                                                                getContext().getString(R.string.dialog_setting_message_group_ringtone) :
                                                                                (musicType.equals(MusicType.individual_ringtone) ?
                                                                                        getContext().getString(R.string.dialog_setting_message_individual_ringtone) :
                                                                                        (musicType.equals(MusicType.gmail_ringtone) ?
                                                                                                getContext().getString(R.string.dialog_setting_message_gmail_ringtone) :
                                                                                                (musicType.equals(MusicType.carrier_mail_ringtone) ?
                                                                                                getContext().getString(R.string.dialog_setting_message_carrier_mail_ringtone) :
                                                                                        getContext().getString(R.string.dialog_setting_message_alarm)))))))))
                ,
                source.getTitle());
    }

    /**
     * Called once the sound is applied and before dismiss, from confirm or from the ActionDialog's
     * onComplete; cancelling never calls it.
     */
    protected abstract  void onDone();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_common_btn_primary:
                confirm();
                break;
            case R.id.dialog_common_btn_secondary:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen flag is set before setContentView, together with the title feature request.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_common);
        // The anonymous subclass routes the ActionDialog's completion back to this dialog's onDone
        // and dismiss.
        actionDialog = new ActionDialog(getContext()) {
            @Override
            public void onComplete() {
                SettingDialog.this.onDone();
                SettingDialog.this.dismiss();
            }
        };
        actionDialog.setShowResult(false);
        // Runs after actionDialog exists, so a click can never reach confirm while it is still
        // null.
        bindViews();
    }
}
