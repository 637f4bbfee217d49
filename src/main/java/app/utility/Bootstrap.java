package app.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import jp.lorvevel.ringtone.papatto.R;

/**
 * Launch bookkeeping for the review prompt: the launch counter and whether the user asked not to
 * be asked again; and the progress shown while a bug report is sent.
 */
public class Bootstrap {

    private static final String PREFS = "bootstrap";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_REVIEW_DISABLED = "review_disabled";
    private static final String KEY_REVIEW_SHOWN = "review_shown";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Counts this launch; runs in MainActivity.onCreate before the top screen checks the count. */
    public static void init(Context context) {
        // apply updates the in-memory value at once, so a getLaunchCount call right after this
        // returns the new count.
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, getLaunchCount(context) + 1).apply();
    }

    public static int getLaunchCount(Context context) {
        // Before the first init the count is 0.
        return prefs(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    /**
     * Counting starts again from zero, and the next init makes it 1.
     */
    public static void resetLaunchCount(Context context) {
        prefs(context).edit().putInt(KEY_LAUNCH_COUNT, 0).apply();
    }

    /** A debuggable build is a testing build: it asks on its own interval. */
    public static boolean isTesting(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void markReviewDialogShown(Context context) {
        // Saved as epoch milliseconds. This class never reads it back.
        prefs(context).edit().putLong(KEY_REVIEW_SHOWN, System.currentTimeMillis()).apply();
    }

    /**
     * False until disableReviewDialog has run, and true from then on.
     */
    public static boolean isReviewed(Context context) {
        return prefs(context).getBoolean(KEY_REVIEW_DISABLED, false);
    }

    public static void disableReviewDialog(Context context) {
        prefs(context).edit().putBoolean(KEY_REVIEW_DISABLED, true).apply();
    }

    /**
     * Holds at most one spinner across the whole app.
     */
    private static ProgressDialog progress;

    /**
     * A spinner that the user cannot cancel, shown while a bug report is sent, so the report is
     * not sent twice; dismissProgress takes it down when the server has answered.
     */
    public static void showProgress(Context context) {
        // A spinner that is already up is taken down first, so a second call leaves none behind.
        dismissProgress(context);
        // true makes the spinner indeterminate; false makes it impossible for the user to cancel.
        progress = ProgressDialog.show(context, null, context.getString(R.string.report_sending), true, false);
    }

    public static void dismissProgress(Context context) {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }
}
