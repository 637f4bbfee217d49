/*
 * Offers static checks of the running device's API level, plus an instance snapshot of the model,
 * SDK level, release and build id taken from Build at construction.
 */
package app.utility;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Deviceの情報を保持する。
 */
public class DeviceInfo {

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Settings.System.canWrite exists only from API level 23, the level isAtLeastMarshmallow
     * checks for.
     */
    public static boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context.getApplicationContext());
    }

	private String model;
	private int sdkVersion;
	private String release;
	private String buildId;

	/**
	 * Values are copied once here, and the getters below return this snapshot.
	 */
	public DeviceInfo() {
		this.model = android.os.Build.MODEL;
		this.sdkVersion = android.os.Build.VERSION.SDK_INT;
		this.release = android.os.Build.VERSION.RELEASE;
		this.buildId = android.os.Build.ID;
	}

	public String getBuildId() {
		return buildId;
	}

	public String getModel() {
		return model;
	}

	public String getRelease() {
		return release;
	}

	public int getSdkVersion() {
		return sdkVersion;
	}

	/**
	 * Uses the snapshot value, so it is true for API levels 19 and below.
	 */
	public boolean isKitKatOrBelow() {
		return sdkVersion <= Build.VERSION_CODES.KITKAT;
	}

}
