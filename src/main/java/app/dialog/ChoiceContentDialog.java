/*
 * Shows the two-button chooser layout. Either button records the choice and closes the dialog, and
 * the caller reads isFormChosen after dismissal.
 */
package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import jp.lorvevel.ringtone.papatto.R;

/**
 * The form chooser: the user picks the form or cancels. Read isFormChosen once it is dismissed.
 */
public class ChoiceContentDialog extends PickerContentDialog implements View.OnClickListener {
    /**
     * Only onClick sets this, so a dismissal by any other route leaves it false.
     */
    private boolean formChosen;

    public ChoiceContentDialog(FragmentActivity activity) {
        super(activity);
    }

    public boolean isFormChosen() {
        return formChosen;
    }

    @Override
    public void onClick(View v) {
        // Both buttons assign it, so the cancel button writes false.
        formChosen = v.getId() == R.id.dialog_choice_form;
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects requestFeature once content is
        // set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choice);
        findViewById(R.id.dialog_choice_form).setOnClickListener(this);
        findViewById(R.id.dialog_choice_cancel).setOnClickListener(this);
    }
}
