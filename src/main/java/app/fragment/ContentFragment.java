package app.fragment;

import android.os.Bundle;

import ringtone.dialog.ChoiceDialog;
import ringtone.dialog.PickerDialogBase;

/**
 * The help screen of the top and set-music screens; its form button offers the report form.
 */
public class ContentFragment extends HelpFragment {

    public static ContentFragment newInstance(Bundle bundle) {
        ContentFragment fragment = new ContentFragment();
        // The bundle becomes the fragment's arguments, read through HelpFragment.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    PickerDialogBase createFormDialog() {
        // Each call makes a new chooser dialog for the form button.
        return ChoiceDialog.newInstance();
    }
}
