package com.google.firebase.crashlytics;

/**
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which needs a
 * Google project's configuration and Google's servers. It sends nothing, so the collection
 * switch the app sets changes nothing.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /**
     * Ignored here; Crashlytics itself turns crash collection on or off.
     */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
