// Stand-in for the OpenUDID library's OpenUdidManager: one random device id, made on the first
// init and kept for the install in the app's SharedPreferences.
package openudid.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.math.BigInteger;

public class OpenUdidManager {
    private static final String PREFS = "openudid_prefs";
    private static final String KEY_ID = "openudid";

    private static String openUdid;
    private static boolean initialized;

    public static synchronized void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = String.format("%016x", new BigInteger(64, new SecureRandom()));
            prefs.edit().putString(KEY_ID, id).commit();
        }
        openUdid = id;
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Null until init has run. */
    public static synchronized String getOpenUdid() {
        return openUdid;
    }
}
