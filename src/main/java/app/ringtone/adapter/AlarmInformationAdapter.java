package app.ringtone.adapter;

import android.widget.ArrayAdapter;

import ringtone.dialog.AlarmEditDialogBase;

public abstract class AlarmInformationAdapter extends ArrayAdapter implements AlarmEditDialogBase.StateListener {

	protected AlarmInformationAdapter() {
		// Built with a null context and resource id 0.
		super(null, 0);
	}
}
