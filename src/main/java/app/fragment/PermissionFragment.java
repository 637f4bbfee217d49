/*
 * Lets subclasses ask for permissions and turns the outcome into a single PermissionCallback call.
 * checkWriteSettings calls onGranted at once below Android 6.0, or when write-settings access is
 * already held. Otherwise it stores the callback and opens the system write-settings screen for
 * this package with request code 136, and onActivityResult re-checks access on return. Runtime
 * permission results for request code 135 call the stored callback once and then clear it.
 */
package app.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.permission.PermissionCallback;
import app.utility.DeviceInfo;

public class PermissionFragment extends Fragment {
    /**
     * Holds one pending request at a time; a second check before the first one returns overwrites
     * it.
     */
    private PermissionCallback pendingCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 135) {
            boolean allAllow = true;
            // Every result must be PERMISSION_GRANTED; an empty grantResults array leaves allAllow
            // true and counts as granted.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allAllow = false;
                }
            }
            if (this.pendingCallback != null) {
                if (allAllow) {
                    this.pendingCallback.onGranted();
                } else {
                    this.pendingCallback.onDenied();
                }
                this.pendingCallback = null;
                return;
            }
            return;
        }
    }

    protected void requestWriteSettings() {
        // The "package:" URI opens the settings page for this app instead of the general list.
        Intent settingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", Uri.parse("package:" + getActivity().getPackageName()));
        startActivityForResult(settingsIntent, 136);
    }

    protected void checkWriteSettings(PermissionCallback callback) {
        if (!DeviceInfo.isAtLeastMarshmallow() || DeviceInfo.canWriteSettings(getContext())) {
            // A null callback is allowed; no one is notified.
            if (callback != null) {
                callback.onGranted();
                return;
            }
            return;
        }
        this.pendingCallback = callback;
        requestWriteSettings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // returning from the write-settings screen opened by requestWriteSettings
        if (requestCode == 136 && this.pendingCallback != null) {
            // The result code is ignored; access is read again because the settings screen returns
            // no grant result.
            boolean successful = DeviceInfo.canWriteSettings(getContext());
            if (successful) {
                this.pendingCallback.onGranted();
            } else {
                this.pendingCallback.onDenied();
            }
        }
    }
}
