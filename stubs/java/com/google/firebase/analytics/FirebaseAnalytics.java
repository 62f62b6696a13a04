// Stand-in for Firebase Analytics: keeps the events, user properties and user id it is given,
// in order, where tests can read them, instead of sending them to Google.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    /** One logged event: its name and a copy of its parameters. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;
    private static final List<Event> events = new ArrayList<>();
    private static final Map<String, String> userProperties = new HashMap<>();
    private static String userId;

    private FirebaseAnalytics() {
    }

    /** One instance for the app. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (FirebaseAnalytics.class) {
            events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** A property keeps only its latest value. */
    public void setUserProperty(String name, String value) {
        synchronized (FirebaseAnalytics.class) {
            userProperties.put(name, value);
        }
    }

    public void setUserId(String id) {
        synchronized (FirebaseAnalytics.class) {
            userId = id;
        }
    }

    // ---- Reads for tests ----

    /** The events logged since the last clear, oldest first. */
    public static synchronized List<Event> loggedEventsForTest() {
        return new ArrayList<>(events);
    }

    public static synchronized Map<String, String> userPropertiesForTest() {
        return new HashMap<>(userProperties);
    }

    public static synchronized String userIdForTest() {
        return userId;
    }

    public static synchronized void clearForTest() {
        events.clear();
        userProperties.clear();
        userId = null;
    }
}
