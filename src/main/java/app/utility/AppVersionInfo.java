/*
 * Reads this app's package name and version code and name from the package manager once, at
 * construction, and exposes them.
 */
package app.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * アプリのバージョン情報を保持する。
 */
public class AppVersionInfo {

	private String packageName;
	private int versionCode;
	private String versionName;

	public AppVersionInfo(Context context) {
		loadPackageInfo(context);
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * Called from the constructor, so an override in a subclass runs before that subclass's own
	 * fields are initialized.
	 */
	protected void loadPackageInfo(Context context) {
		this.packageName = context.getPackageName();
		try {
			// If the lookup fails, packageName is still set, but versionCode stays 0 and
			// versionName stays null.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			this.versionCode = packageInfo.versionCode;
			this.versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
