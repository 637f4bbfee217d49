/*
 * Holds a view intent for one URL and shows a confirmation dialog before leaving the app. The
 * caller first sets the URL, directly or from a string resource, then shows either the link dialog
 * or the external-app dialog. Only the positive button opens the URL, through openLink, which
 * handles the case where no app can open it. The external-app dialog also sends an analytics event
 * for each answer.
 */
package app.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.analytics.Analytics;
import jp.lorvevel.ringtone.papatto.R;

/**
 * Builds an external link dialog.
 */
public class ExternalLinkDialog {

	/**
	 * Stays null until a URL is set, and both show methods do nothing while it is null.
	 */
	private Intent intent;
	private Activity activity;

	public ExternalLinkDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * URLのセット
	 * @param url
     * @return
     */
	public ExternalLinkDialog setUrl(String url) {
		// Each call replaces the previous intent; ACTION_VIEW lets the system pick an app for the
		// URI.
		intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		return this;
	}

	/**
	 * ResId経由でURLをセット
	 * @param resId
     * @return
     */
	public ExternalLinkDialog setUrlFromResource(int resId) {
		// Reads the string from the activity's resources and passes it to setUrl.
		return setUrl(activity.getString(resId));
	}

	/**
	 * 外部リンク表示用ダイアログの表示
	 */
	public void showExternalLinkDialog() {
		if (intent != null) {
			// The activity starts later, in the click handler, so a start failure is caught in
			// openLink rather than here.
			try {
				AlertDialog.Builder builder =
						new AlertDialog.Builder(activity);
				builder.setTitle(R.string.dialog_external_link_title);
				builder.setMessage(R.string.dialog_external_link_message);
				builder.setPositiveButton(R.string.dialog_external_link_button_positive, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity starts only on the positive button, after the dialog is shown.
						openLink();
					}
				});
				// A null listener just dismisses the dialog; this dialog sends no analytics for
				// either answer.
				builder.setNegativeButton(R.string.dialog_external_application_button_negative, null);
				builder.show();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(activity, "Activity not found", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 外部アプリ起動用ダイアログの表示
	 */
	public void showExternalAppDialog() {
		if (intent != null) {
			try {
				AlertDialog.Builder builder =
						new AlertDialog.Builder(activity);
				builder.setTitle(R.string.dialog_external_application_title);
				builder.setMessage(R.string.dialog_external_application_message);
				builder.setPositiveButton(R.string.dialog_external_application_button_positive, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The "yes" event goes out before the link opens, so it is sent even when
						// no app can open the URL.
						Analytics.getInstance(activity.getApplicationContext()).sendEvent(activity.getString(R.string.analytics_category_top_more), "yes");
						openLink();
					}
				});
				builder.setNegativeButton(R.string.dialog_external_application_button_negative, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The "no" event is the only effect of this button besides closing the
						// dialog.
						Analytics.getInstance(activity.getApplicationContext()).sendEvent(activity.getString(R.string.analytics_category_top_more), "no");
					}
				});
				builder.show();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(activity, "Activity not found", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Opens the URL; without an app that can open it, says so instead.
	 */
	private void openLink() {
		try {
			// Uses the intent held at click time, which a later setUrl call would have replaced.
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(activity, "Activity not found", Toast.LENGTH_SHORT).show();
		}
	}
}
