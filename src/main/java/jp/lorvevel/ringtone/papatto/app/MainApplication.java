/*
 * Keeps process-wide state in static fields. onCreate stores the application context, which
 * getAppContext and getInstance both return, and obtains the Analytics instance. loadTrackingId
 * copies a string resource into trackingId. Before onCreate runs, both getters return null.
 */
package jp.lorvevel.ringtone.papatto.app;

import android.app.Application;
import android.content.Context;

import app.analytics.Analytics;

import jp.lorvevel.ringtone.papatto.R;


public class MainApplication extends Application {

    static Context appContext;
    private static Analytics analytics;
    protected static String trackingId;

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getInstance() {
        return appContext;
    }

    public void loadTrackingId() {
        this.setTrackingId(this.getResources().getString(R.string.ga_trackingId));
    }

    protected void setTrackingId(String trackingId) {
        MainApplication.trackingId = trackingId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MainApplication.appContext = getApplicationContext();
        analytics = Analytics.getInstance(this);

        Analytics.getInstance(this);
    }

}
