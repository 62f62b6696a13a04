// Stand-in for Firebase Crashlytics: keeps the custom keys, log lines, recorded exceptions and
// user id it is given where tests can read them, instead of sending crash reports.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private static final Map<String, String> customKeys = new HashMap<>();
    private static final List<String> logs = new ArrayList<>();
    private static final List<Throwable> exceptions = new ArrayList<>();
    private static String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    /** A key keeps only its latest value. */
    public void setCustomKey(String key, String value) {
        synchronized (FirebaseCrashlytics.class) {
            customKeys.put(key, value);
        }
    }

    public void log(String message) {
        synchronized (FirebaseCrashlytics.class) {
            logs.add(message);
        }
    }

    /** Records a non-fatal exception. */
    public void recordException(Throwable throwable) {
        synchronized (FirebaseCrashlytics.class) {
            exceptions.add(throwable);
        }
    }

    public void setUserId(String identifier) {
        synchronized (FirebaseCrashlytics.class) {
            userId = identifier;
        }
    }

    // ---- Reads for tests ----

    public static synchronized Map<String, String> customKeysForTest() {
        return new HashMap<>(customKeys);
    }

    /** Log lines since the last clear, oldest first. */
    public static synchronized List<String> logsForTest() {
        return new ArrayList<>(logs);
    }

    /** Recorded non-fatal exceptions since the last clear, oldest first. */
    public static synchronized List<Throwable> exceptionsForTest() {
        return new ArrayList<>(exceptions);
    }

    public static synchronized String userIdForTest() {
        return userId;
    }

    public static synchronized void clearForTest() {
        customKeys.clear();
        logs.clear();
        exceptions.clear();
        userId = null;
    }
}
