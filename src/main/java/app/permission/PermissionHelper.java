/*
 * Decides which runtime permissions to ask for, requests the missing ones and handles what the
 * user answers. requiredPermissions picks the list by SDK level, and hasPermissions requests only
 * the permissions not yet held. The activity then passes its onRequestPermissionsResult arguments
 * to allGranted. On a denial, one of the three denial methods shows a dialog that cannot be
 * cancelled, so the user must either restart the activity, which asks again, or finish it.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import jp.lorvevel.ringtone.papatto.R;
import jp.lorvevel.ringtone.papatto.app.activity.MainActivity;

/**
 * The runtime permissions the app needs at launch: the phone's audio (and notifications) from
 * Android 13, the storage below it. A denial is explained, and the user tries again or leaves.
 */
public class PermissionHelper {

    /**
     * Passed to requestPermissions and checked in allGranted, so results of any other request are
     * treated as not granted.
     */
    public static final int REQUEST_CODE = 1;

    static String[] requiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS};
        }
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * True when every permission is held; otherwise asks for the missing ones and returns false
     * (the answer arrives in the activity's onRequestPermissionsResult).
     */
    public static boolean hasPermissions(Context context, Activity activity) {
        List<String> missing = new ArrayList<>();
        // On Android 13 with audio already granted but notifications not, missing becomes
        // [POST_NOTIFICATIONS], and only that one is requested.
        for (String permission : requiredPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    public static boolean allGranted(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // a denial.
        if (requestCode != REQUEST_CODE || grantResults.length == 0) {
            return false;
        }
        // A single denial among several makes the whole answer false; the permissions array is not
        // read, so the caller decides which denial message to show.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onStorageDenied(MainActivity activity) {
        showDeniedDialog(activity, R.string.permission_denied_storage);
    }

    public static void onNotificationDenied(MainActivity activity) {
        showDeniedDialog(activity, R.string.permission_denied_notification);
    }

    public static void onAudioDenied(MainActivity activity) {
        showDeniedDialog(activity, R.string.permission_denied_audio);
    }

    /**
     * Cancelable false keeps back and outside taps from closing the dialog, so one of the two
     * buttons always decides what happens next.
     */
    private static void showDeniedDialog(final MainActivity activity, int messageId) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_denied_title)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(R.string.permission_denied_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.restartActivity();
                    }
                })
                .setNegativeButton(R.string.permission_denied_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
