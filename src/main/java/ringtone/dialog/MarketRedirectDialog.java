/*
 * Review prompt that reacts to how its ReviewDialog was closed, through ResultDialogBase. The form
 * choice opens the form screen in the main container on a new back stack entry. The review choice
 * opens this app's store listing.
 */
package ringtone.dialog;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.ReviewDialog;
import app.fragment.SettingScreen;
import jp.lorvevel.ringtone.papatto.R;

public class MarketRedirectDialog extends ResultDialogBase {

    public static MarketRedirectDialog newInstance() {
        MarketRedirectDialog dialog = new MarketRedirectDialog();
        return dialog;
    }

    @Override
    ReviewDialog createDialog(FragmentActivity activity) {
        return new ReviewDialog(activity);
    }

    @Override
    void onPrimaryAction() {
        Fragment nextFragment = SettingScreen.Form.createFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The entry is named after the form fragment's class, so it can be popped by that name.
        transaction.addToBackStack(nextFragment.getClass().toString());
        transaction.replace(R.id.main_fragment, nextFragment);
        transaction.commit();
    }

    @Override
    void onSecondaryAction() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(String.format("market://details?id=%s", getContext().getPackageName())));
        // Uses ACTION_VIEW. If no activity handles market URIs, startActivity throws
        // ActivityNotFoundException.
        getActivity().startActivity(intent);
    }
}
