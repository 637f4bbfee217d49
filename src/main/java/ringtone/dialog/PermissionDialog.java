/*
 * Alert that asks the user to grant a system setting permission for a track. Both buttons mark the
 * dialog as confirmed, and the positive button also opens system settings through the
 * SettingPermissionEvent built in newInstance. When a confirmed dialog is dismissed, that event is
 * posted to the event bus. Leaving without pressing a button, for example with back, posts
 * nothing.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.bus.EventDispatcher;
import app.event.SettingPermissionEvent;
import app.ringtone.MusicTrack;
import jp.lorvevel.ringtone.papatto.R;

public class PermissionDialog extends DialogFragment {

    public static PermissionDialog newInstance(MusicTrack ringtoneInfo) {
        PermissionDialog dialog = new PermissionDialog();
        Bundle arguments = new Bundle();
        // The arguments are an empty Bundle; the request is held in a field instead.
        dialog.setArguments(arguments);
        dialog.setRequest(new SettingPermissionEvent(ringtoneInfo));
        return dialog;
    }

    private void setRequest(SettingPermissionEvent request) {
        this.request = request;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        return super.onCreateView(inflater, container, arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.system_setting_permission_message));
        builder.setPositiveButton(R.string.system_setting_permission_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmed = true;
                request.openSystemSetting();
            }
        });
        builder.setNegativeButton(R.string.system_setting_permission_negative_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button also counts as confirmed, so the event is posted after
                // either button.
                confirmed = true;
            }
        });
        Dialog dialog = builder.create();
        // Outside touches do not dismiss the dialog, leaving the buttons and back as the only ways
        // out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // request is null only if the fragment was not created through newInstance.
        if(confirmed && request != null) {
            EventDispatcher.getInstance().post(request);
        }
    }

    /**
     * Becomes true when either button is pressed, and is read in onDismiss.
     */
    private boolean confirmed = false;

    private SettingPermissionEvent request = null;

}
