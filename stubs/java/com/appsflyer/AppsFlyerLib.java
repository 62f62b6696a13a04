// Stand-in for AppsFlyer's AppsFlyerLib: keeps the tracked events and customer user id where
// tests can read them, and on startTracking answers the conversion listener with this install's
// own attribution: organic (no media source or campaign, their keys held with null values), and a
// first launch only the first time tracking starts on this install (remembered in the app's
// SharedPreferences).
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppsFlyerLib {
    private static final String PREFS = "appsflyer-data";
    private static final String KEY_LAUNCHED = "launched";

    /** One tracked event: its name and a copy of its values. */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private static final List<TrackedEvent> events = new ArrayList<>();

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private String customerUserId;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        synchronized (AppsFlyerLib.class) {
            events.add(new TrackedEvent(eventName,
                eventValues == null ? new HashMap<>() : new HashMap<>(eventValues)));
        }
    }

    /** Starts tracking this launch; the conversion data reaches the listener on the main thread. */
    public void startTracking(Application application) {
        final AppsFlyerConversionListener listener;
        final String key;
        synchronized (this) {
            listener = conversionListener;
            key = devKey;
        }
        if (listener == null) {
            return;
        }
        if (key == null || key.isEmpty()) {
            post(() -> listener.onConversionDataFail("AppsFlyer dev key is missing"));
            return;
        }
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final boolean firstLaunch = !prefs.getBoolean(KEY_LAUNCHED, false);
        prefs.edit().putBoolean(KEY_LAUNCHED, true).commit();

        final Map<String, Object> data = new HashMap<>();
        data.put("is_first_launch", firstLaunch);
        data.put("af_status", "Organic");
        data.put("media_source", null);
        data.put("campaign", null);
        post(() -> listener.onConversionDataSuccess(data));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- Reads for tests ----

    /** The events tracked since the last clear, oldest first. */
    public static synchronized List<TrackedEvent> trackedEventsForTest() {
        return new ArrayList<>(events);
    }

    public static synchronized String customerUserIdForTest() {
        synchronized (instance) {
            return instance.customerUserId;
        }
    }

    public static synchronized void clearForTest() {
        events.clear();
        synchronized (instance) {
            instance.customerUserId = null;
        }
    }
}
