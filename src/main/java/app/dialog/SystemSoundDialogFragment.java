package app.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.ringtone.MusicType;

import jp.lorvevel.ringtone.papatto.R;

public class SystemSoundDialogFragment extends DialogFragment implements View.OnClickListener {


    /**
     * The arguments are handed to setArguments; bindViews later reads "musicType" from them, so the bundle
     * should carry that key.
     */
    public static SystemSoundDialogFragment newInstance(Bundle args){
        SystemSoundDialogFragment fragment = new SystemSoundDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void openSoundSettings() {
        // Opens the system sound settings screen and then closes this dialog through dismiss, the same
        // call the cancel button uses.
        getActivity().startActivity(new Intent(Settings.ACTION_SOUND_SETTINGS));
        dismiss();
    }


    private void bindViews(Dialog root) {
        TextView btnOk = root.findViewById(R.id.dialog_common_btn_primary);
        btnOk.setText(R.string.dialog_system_ringtone_setting_btn_primary);
        btnOk.setOnClickListener(this);

        TextView btnCancel = root.findViewById(R.id.dialog_common_btn_secondary);
        btnCancel.setOnClickListener(this);

        TextView msg = root.findViewById(R.id.dialog_common_message);
        // A missing or unknown musicType falls back to the ringtone message; only notification
        // gets its own text.
        MusicType musicType = (MusicType) getArguments().getSerializable("musicType");
        if( musicType != null && musicType == MusicType.ringtone)
            msg.setText(R.string.dialog_system_ringtone_setting_message_ringtone);
        else if( musicType != null && musicType == MusicType.notification)
            msg.setText(R.string.dialog_system_ringtone_setting_message_notification);
        else
            msg.setText(R.string.dialog_system_ringtone_setting_message_ringtone);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand on getActivity() instead of from an inflated fragment view, so views
        // are looked up on the Dialog itself.
        Dialog dialog = new Dialog(getActivity());
        // Must come before setContentView on the next lines, because the window feature cannot be
        // requested after content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        dialog.setContentView(R.layout.dialog_common);
        bindViews(dialog);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_common_btn_primary:
                openSoundSettings();
                break;
            case R.id.dialog_common_btn_secondary:
                dismiss();
                break;
        }
    }
}
