// A stand-in for the Firebase Crashlytics SDK, which no registry here serves: it only keeps the collection setting.
package com.google.firebase.crashlytics;

/**
 * Holds whether crash reports may be collected. Nothing is collected or sent.
 */
public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    /**
     * Starts false, unlike Crashlytics, which defaults on.
     */
    private volatile boolean collectionEnabled;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }

    public boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }
}
