package app.permission;

/**
 * Answer to a permission request: granted, or denied by the user.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
