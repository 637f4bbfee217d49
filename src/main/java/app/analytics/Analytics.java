/*
 * Records analytics through AppLog only. getInstance builds one shared object that keeps just the
 * package name, read from the application context. Every event method ends in trackEvent with
 * three arguments, and the screen methods end in trackScreen. Each call writes one log line tagged
 * with that package name.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;

import app.utility.AppLog;

/**
 * The app's one analytics front.
 * No analytics service can be reached, so each event and screen is recorded through AppLog.
 */
public class Analytics {

    /**
     * Built by the first getInstance call; later calls return it whatever context they pass.
     */
    private static Analytics instance;

    private final String packageName;

    private Analytics(Context context) {
        this.packageName = context.getPackageName();
    }

    /**
     * Synchronized so two threads making the first call at once cannot build two instances.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context.getApplicationContext());
        }
        return instance;
    }

    public static Analytics getTracker(Context context) {
        return getInstance(context);
    }

    public void sendEvent(String category, String label) {
        trackEvent(category, label, null);
    }

    public void sendActionEvent(String category, String label) {
        trackEvent(category, label, "action");
    }

    public void trackEvent(String category, String label) {
        trackEvent(category, label, null);
    }

    /**
     * The single sink for events: action is null from sendEvent, logEvent and the two-argument
     * trackEvent, "action" from sendActionEvent and "log" from sendLog.
     */
    public void trackEvent(String category, String label, String action) {
        AppLog.log("analytics %s event %s / %s / %s", packageName, category, action, label);
    }

    public void logEvent(String category, String label) {
        trackEvent(category, label, null);
    }

    public void sendLog(String category, String label) {
        trackEvent(category, label, "log");
    }

    public void trackScreen(Activity activity, String screenName) {
        // A null activity is allowed and logs the class part as "null".
        AppLog.log("analytics %s screen %s (%s)", packageName, screenName,
                activity == null ? null : activity.getClass().getSimpleName());
    }

    public void sendScreen(Activity activity, String screenName) {
        trackScreen(activity, screenName);
    }

    public void sendScreenView(Activity activity, String screenName) {
        trackScreen(activity, screenName);
    }
}
