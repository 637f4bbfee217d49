package app.fragment;

import android.os.Bundle;

import ringtone.dialog.ChoiceDialog;
import ringtone.dialog.PickerDialogBase;

/**
 * The help screen of the top and set-music screens; its form button offers the report form.
 */
public class HelpSectionFragment extends HelpFragment {

    public static HelpSectionFragment newInstance(Bundle bundle) {
        HelpSectionFragment fragment = new HelpSectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    PickerDialogBase createFormDialog() {
        return ChoiceDialog.newInstance();
    }
}
