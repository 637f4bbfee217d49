package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import app.bus.EventDispatcher;
import app.event.SnackbarEvent;
import jp.lorvevel.ringtone.papatto.R;

/**
 * Tells the user that the bug report was sent. Closing it posts a SnackbarEvent, on which the
 * report form takes itself and the check screen off the back stack.
 */
public class ReportSendDialog extends DialogFragment {

    public static ReportSendDialog newInstance() {
        return new ReportSendDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report_send);
        dialog.findViewById(R.id.dialog_report_send_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads to onDismiss, which posts the message. A back-press dismiss does the same.
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Once detached, getContext is null and getString would throw, so the message is only
        // posted while attached. The post is not sticky, so only subscribers that are registered
        // now receive it.
        if (getContext() != null) {
            EventDispatcher.getInstance().post(new SnackbarEvent(getString(R.string.report_send_snackbar)));
        }
    }
}
