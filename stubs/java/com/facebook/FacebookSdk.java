// Stand-in for the Facebook Android SDK's com.facebook.FacebookSdk: the request-code range that
// CallbackManager handles and the automatic app-events flag.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static final int CALLBACK_REQUEST_CODE_OFFSET = 0xface;
    private static final int CALLBACK_REQUEST_CODE_RANGE = 100;
    private static volatile boolean autoLogAppEventsEnabled = true;

    private FacebookSdk() {
    }

    /** The stand-in keeps its token, profile and graph in memory, so there is nothing to load. */
    public static void sdkInitialize(Context applicationContext) {
    }

    /** Facebook's activities for result use request codes from this offset on. */
    public static int getCallbackRequestCodeOffset() {
        return CALLBACK_REQUEST_CODE_OFFSET;
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= CALLBACK_REQUEST_CODE_OFFSET
                && requestCode < CALLBACK_REQUEST_CODE_OFFSET + CALLBACK_REQUEST_CODE_RANGE;
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
        autoLogAppEventsEnabled = flag;
    }

    /** True unless switched off; the SDK's default is on. */
    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }
}
