package app.dialog;

import androidx.fragment.app.FragmentActivity;

import jp.lorvevel.ringtone.papatto.R;

/**
 * The option dialog's content (nothing in the app opens it): a message with close.
 */
public class OptionContentDialog extends BaseContentDialog {

    public OptionContentDialog(FragmentActivity activity) {
        super(activity);
    }

    /**
     * No primary text is given, so only close shows.
     */
    @Override
    int getMessage() {
        return R.string.dialog_option_message;
    }
}
