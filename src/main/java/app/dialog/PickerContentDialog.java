package app.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The content of a PickerDialogBase: a dialog in which the user picks something.
 */
public abstract class PickerContentDialog extends Dialog {

    /**
     * Adds nothing to Dialog; it only marks the type.
     */
    public PickerContentDialog(Context context) {
        super(context);
    }
}
