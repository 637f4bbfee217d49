/*
 * Looks up the installed version of the app with package "jp.naver.line.android" and checks it
 * against 4.1. A single lazily created instance keeps the context it was first given and caches
 * the version after the first lookup.
 */
package app.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class LineVersionChecker {

    private Context context;
    private static LineVersionChecker instance;
    private float version;

    private LineVersionChecker(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static LineVersionChecker getInstance(Context context) {
        if (instance == null) {
            instance = new LineVersionChecker(context);
        }
        return instance;
    }

    public List getInstalledApplications() {
        PackageManager pm = context.getPackageManager();
        return pm.getInstalledApplications(0);
    }


    public Float fetchLineVersion() {
        // Returned when no installed package matches.
        Float lineInstalledVersion = -1f;
        List pkgAppsList = getInstalledApplications();

        Iterator iter = pkgAppsList.iterator();
        while (iter.hasNext()) {

            ApplicationInfo applicationInfo = (ApplicationInfo) iter.next();
            try {
                if (applicationInfo.packageName.equals("jp.naver.line.android")) {
                    // Keeps the first three characters of the version name, e.g. "4.1.0" gives 4.1
                    // and "10.2.1" gives "10." which parses to 10.0.
                    String version = context.getPackageManager().getPackageInfo(applicationInfo.packageName, 0).versionName.substring(0, 3);
                    return Float.parseFloat(version);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

        return lineInstalledVersion;
    }

    public boolean isLineVersionSupported() {
        // Zero means not yet fetched; a missing app stores -1, so the lookup is not repeated and
        // the check returns false.
        if (version == 0f) {
            version = fetchLineVersion();
        }
        return version >= 4.1f;
    }
}
