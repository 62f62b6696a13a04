/*
 * Starts the game activity, stubs the locale, build fields, network state and system settings
 * through Robolectric, and checks what the engine's static query methods return. The default
 * locale is saved when the test instance is created and restored after each test, since several
 * tests change it. The Android id test resets a private static cache by reflection before and
 * after its checks, so its result does not depend on earlier calls.
 */
package com.evromex.rumblestars;

import static com.evromex.rumblestars.NativeInterface.*;
import static com.evromex.network.Connectivity.getConnectionSpeedType;
import static com.evromex.utils.ApplicationUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.pm.*;
import android.net.*;
import android.os.*;
import android.provider.*;
import android.telephony.*;
import engine.EngineCalls;
import java.lang.reflect.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The device facts the engine asks for (OpenUDID and advertiser id are tested elsewhere). */
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
    private ActivityController<SmashActivity> game;
    /**
     * Captured when the test instance is created, before any test changes the default locale.
     */
    private final Locale locale = Locale.getDefault();

    @Before public void launch() { EngineCalls.clear(); game = Robolectric.buildActivity(SmashActivity.class).setup(); }
    @After public void end() { Locale.setDefault(locale); game.pause().stop().destroy(); }

    private ConnectivityManager net() { return game.get().getSystemService(ConnectivityManager.class); }

    @Test public void engineReadsTheDeviceFacts() {
        Locale.setDefault(Locale.GERMANY);
        ShadowBuild.setModel("SM-S911B");
        // A connected mobile network with the LTE subtype, reported below as "4G".
        shadowOf(net()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The locale string joins language and country with an underscore, while the device
        // language is the language alone.
        assertEquals("de_DE", JNI_getLocale());
        assertEquals("SM-S911B", JNI_getModelName());
        assertEquals("de", JNI_getDeviceLanguage());
        assertEquals("1.0", JNI_getAPKVersionName());
        assertEquals(1, JNI_getAPKVersionCode());
        assertEquals(0, JNI_isControllerOnly());
        assertTrue(getTotalMemory() > 0);
        assertEquals("com.evromex.rumblestars", getBundleID());
        // The country name stays "United States" even under a German default locale.
        assertEquals("United States", AnalyticsManager.JNI_getCountryName());
        assertEquals("1.0 : 1", AnalyticsManager.JNI_getAppVersion());
        assertEquals("4G", AnalyticsManager.JNI_getConnectionSpeedTypeString());
    }

    @Test public void androidIdIsCachedWithItsPrefixOnceTheSystemHasOne() throws Exception {
        Field cache = NativeInterface.class.getDeclaredField("androidIdCache");
        cache.setAccessible(true);
        // Resetting the cache to "" makes the next call read the system setting.
        cache.set(null, "");
        try {
            // Without a system id the result is empty and nothing is cached.
            assertEquals("", JNI_getAndroidID());
            Settings.Secure.putString(game.get().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0a");
            // The first id found is returned with the "ad_" prefix and kept, so a later change in
            // settings is not seen.
            assertEquals("ad_5f1c0a", JNI_getAndroidID());
            Settings.Secure.putString(game.get().getContentResolver(), Settings.Secure.ANDROID_ID, "77aa00");
            assertEquals("ad_5f1c0a", JNI_getAndroidID());
        } finally {
            cache.set(null, "");
        }
    }

    /** Simplified is "zh"; traditional (by script, or by the country's name: Taiwan, Hong Kong, Macau) is "zh-HK". */
    @Test public void chineseVariantsOfTheDeviceLanguage() {
        // A script tag overrides the country, so "zh-Hans-TW" counts as simplified despite Taiwan.
        String[][] cases = {{"zh-CN", "zh"}, {"zh-Hant", "zh-HK"}, {"zh-Hans-TW", "zh"},
                {"zh-TW", "zh-HK"}, {"zh-HK", "zh-HK"}, {"zh-MO", "zh-HK"}};
        for (String[] c : cases) {
            Locale.setDefault(Locale.forLanguageTag(c[0]));
            // The input tag is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], JNI_getDeviceLanguage());
        }
    }

    @Test public void controllerOnlyForAmazonTvOrNoTouchscreen() {
        ShadowBuild.setModel("AFTMM");
        // The model string alone does not make the device controller-only; once the manufacturer
        // is set as well, it does.
        assertEquals(0, JNI_isControllerOnly());
        ShadowBuild.setManufacturer("Amazon");
        assertEquals(1, JNI_isControllerOnly());
        ShadowBuild.setModel("Pixel 8");
        // With the touchscreen feature turned off the answer is 1 as well.
        shadowOf(game.get().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        assertEquals(1, JNI_isControllerOnly());
    }

    @Test public void platformDetailCodes() {
        ShadowBuild.setManufacturer("Maker");
        assertEquals("Maker", getPlatformDetail(265));
        assertEquals(Build.VERSION.RELEASE, getPlatformDetail(270));
        assertEquals("1.0", getPlatformDetail(273));
        // Code 255 gives an empty string.
        assertEquals("", getPlatformDetail(255));
        // The expected value multiplies getTotalMemory by 1024 twice in long arithmetic, so a
        // large figure does not overflow int.
        assertEquals(String.valueOf(getTotalMemory() * 1024L * 1024L), getPlatformDetail(274));
    }

    @Test public void connectionSpeedTypes() {
        int m = ConnectivityManager.TYPE_MOBILE;
        // The label depends on the network type and, for mobile, on the subtype: EDGE gives 2G,
        // HSPAP 3G and NR 5G. WiFi ignores the subtype, and Bluetooth gives Unknown even with an
        // LTE subtype.
        assertEquals("2G", getConnectionSpeedType(m, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("3G", getConnectionSpeedType(m, TelephonyManager.NETWORK_TYPE_HSPAP));
        assertEquals("5G", getConnectionSpeedType(m, TelephonyManager.NETWORK_TYPE_NR));
        assertEquals("WiFi", getConnectionSpeedType(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("Unknown", getConnectionSpeedType(ConnectivityManager.TYPE_BLUETOOTH, TelephonyManager.NETWORK_TYPE_LTE));
        shadowOf(net()).setActiveNetworkInfo(null);
        // With no active network the label is Unknown.
        assertEquals("Unknown", AnalyticsManager.JNI_getConnectionSpeedTypeString());
    }
}
