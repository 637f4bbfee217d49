/*
 * Simple dialog that, once dismissed, pops the back stack up to and including the music list
 * entry.
 */
package ringtone.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.lorvevel.ringtone.papatto.R;

public class MusicListReturnDialog extends SimpleDialog {

	public static MusicListReturnDialog newInstance() {
		MusicListReturnDialog dialog = new MusicListReturnDialog();
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		FragmentActivity activity = getActivity();
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// POP_BACK_STACK_INCLUSIVE removes the named entry as well, not just the entries above it.
		fragmentManager.popBackStackImmediate(getString(R.string.fragment_back_stack_music_list), FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
