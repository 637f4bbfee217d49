/*
 * Abstract ArrayAdapter base that also serves as an AlarmEditDialogBase.StateListener, passing
 * context, row resource and items straight to ArrayAdapter.
 */
package app.ringtone.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import ringtone.dialog.AlarmEditDialogBase;

public abstract class AlarmInformationAdapter extends ArrayAdapter implements AlarmEditDialogBase.StateListener {

	protected AlarmInformationAdapter(Context context, int resource, List objects) {
		super(context, resource, objects);
	}
}
