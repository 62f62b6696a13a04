// Stand-in for the help-desk SDK's push-token registration: keeps the token it is given.
package com.helpshift;

public class Core {

    private static String deviceToken;

    public static void registerDeviceToken(android.content.Context context, String deviceToken) {
        Core.deviceToken = deviceToken;
    }

    public static String getDeviceToken() {
        return deviceToken;
    }
}
