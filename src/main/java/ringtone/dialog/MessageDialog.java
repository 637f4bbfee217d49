/*
 * Confirmation dialog with a message and two buttons, using the common dialog layout. The
 * secondary button only dismisses. The primary button dismisses and then calls the ConfirmCallback
 * passed to newInstance. setMessage must be called before the dialog is created, because the text
 * is read only once, in onCreateDialog.
 */
package ringtone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import jp.lorvevel.ringtone.papatto.R;

public class MessageDialog extends DialogFragment {

    public static MessageDialog newInstance(final ConfirmCallback callback) {
        MessageDialog dialog = new MessageDialog();
        // The callback is held in a field, not in the arguments, so it is not restored if the
        // fragment is recreated.
        dialog.callback = callback;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        dialog.setContentView(R.layout.dialog_common);

        TextView buttonSecondary = dialog.findViewById(R.id.dialog_common_btn_secondary);
        buttonSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.this.dismiss();
            }
        });
        buttonSecondary.setText(getString(R.string.dialog_confirmation_secondary_button));

        TextView buttonPrimary = dialog.findViewById(R.id.dialog_common_btn_primary);
        buttonPrimary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, the primary button does nothing, not even dismiss.
                if(callback != null) {
                    // Dismisses before calling back, so the callback runs while the dialog is
                    // already closing.
                    MessageDialog.this.dismiss();
                    callback.onConfirm();
                }
            }
        });
        buttonPrimary.setText(getString(R.string.dialog_confirmation_primary_button));

        TextView messageView = dialog.findViewById(R.id.dialog_common_message);
        // A null message leaves the text view empty.
        messageView.setText(this.message);

        return dialog;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private ConfirmCallback callback;
    private String message;

    public interface ConfirmCallback {
        void onConfirm();
    }

}
