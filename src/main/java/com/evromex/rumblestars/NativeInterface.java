/*
 * Bridges the native game code and the Android side. The methods declared native carry popup
 * choices, keyboard input, deep links, sign-in results and display cutouts into native code. The
 * static JNI_ methods forward requests to managers obtained from the SmashActivity singleton, or
 * to platform APIs. Most forwarding calls read SmashActivity.getInstance() at call time, so the
 * activity must exist before they run. Calls that touch the web view, keyboard display or activity
 * launch are posted with runOnUiThread and return before the work happens; the rest run on the
 * caller's thread, and several boolean results cross as 1 or 0.
 */
package com.evromex.rumblestars;

import android.app.NativeActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.evromex.utils.ApplicationUtil;
import com.evromex.utils.EvromexWebView;
import com.evromex.utils.TextUtil;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class NativeInterface
{
    public static native void nativeOnPopupAction(int buttonId, int popupId);
    public static native void nativeInputTextChanged(String s);
    public static native void nativeInputKeyboardDismissed();
    public static native void nativeInputOkPressed();

    public static native void nativeHandleDeepLink(String url);

    public static native void nativeFacebookAuthDone(String userName, String userId);
    public static native void nativeFacebookSetLoginStateOk(String userId);
    public static native void nativeFacebookSetLoginStateError();
    public static native void nativeFacebookSetLoginStateCancel();
    public static native void nativeFacebookAddFriend(String userName, String userId);
    public static native void nativeFacebookFriendsDone();
    /**
     * These two natives return a value rather than reporting an event, so Java code can ask the
     * native side for a flag through them.
     */
    public static native boolean nativeFacebookGetTrackAutomaticEvents();
    public static native boolean isFacebookCloudBuild();
    public static native void nativeSetAppStoreFacebook();

    public static native void nativeGooglePlaySignInSucceeded(String id, String name, String email);
    public static native void nativeGooglePlaySignInFailed();
    public static native void nativeGooglePlaySignedOut();

    public static native void nativeSetFirebaseRegistrationToken(String token);

    public static native void nativeOnDisplayCutouts(int[] extents);

    public static void JNI_deviceHapticFeedback(int style)
    {
    }

    public static void JNI_deviceVibrate(int ms)
    {
    }

    /**
     * Schedules a notification with no title, because scheduleNotification sets a title only for a
     * non-empty subject. The int delay widens to long, e.g. 3600 becomes 3,600,000 ms from now.
     * When the push manager is absent, the call does nothing.
     */
    public static void JNI_createNotification(String textMessage, int secondsFromNow)
    {
        PushNotificationManager pnm = SmashActivity.getInstance().getPushNotificationManager();
        if (pnm != null)
        {
            pnm.scheduleNotification(null, textMessage, secondsFromNow);
        }
    }

    /**
     * Same as JNI_createNotification but with a title; a null or empty subject gives the same
     * untitled notification.
     */
    public static void JNI_createNotificationWithSubject(String subject, String textMessage, int secondsFromNow)
    {
        PushNotificationManager pnm = SmashActivity.getInstance().getPushNotificationManager();
        if (pnm != null)
        {
            pnm.scheduleNotification(subject, textMessage, secondsFromNow);
        }
    }

    /**
     * Cancels every alarm still pending in the stored id range; notifications already on screen
     * are left alone.
     */
    public static void JNI_clearAllNotifications()
    {
        PushNotificationManager pnm = SmashActivity.getInstance().getPushNotificationManager();
        if (pnm != null)
        {
            pnm.cancelScheduled();
        }
    }


    public static boolean JNI_canOpenUrl(String url)
    {
        return ApplicationUtil.canOpenURL(url);
    }

    public static void JNI_openUrl(String url)
    {
        ApplicationUtil.openURL(url);
    }




    /**
     * Popups are keyed by popupID, and the same id later names the popup in the hide, button text
     * and button enabled calls.
     */
    public static void JNI_showOneButtonPopup(int popupID, String title, String message, String button1Name)
    {
        SmashActivity.getInstance().getPopupManager().showOneButtonPopup(popupID, title, message, button1Name);
    }

    public static void JNI_showTwoButtonPopup(int popupID, String title, String message, String primary, String secondary)
    {
        SmashActivity.getInstance().getPopupManager().showTwoButtonPopup(popupID, title, message, primary, secondary);
    }

    public static void JNI_showThreeButtonPopup(int popupID, String title, String message, String primary, String secondary, String tertiary)
    {
        SmashActivity.getInstance().getPopupManager().showThreeButtonPopup(popupID, title, message, primary, secondary, tertiary);
    }

    /**
     * Routed to the manager's link popup rather than to the plain two-button popup.
     */
    public static void JNI_showOpenUrlPopup(int popupID, String title, String message, String primary, String secondary)
    {
        SmashActivity.getInstance().getPopupManager().showLinkPopup(popupID, title, message, primary, secondary);
    }

    public static void JNI_hidePopup(int popupID)
    {
        SmashActivity.getInstance().getPopupManager().hidePopup(popupID);
    }


    public static void JNI_setPopupButtonText(int popupID, int buttonID, String buttonText)
    {
        SmashActivity.getInstance().getPopupManager().setPopupButtonText(popupID, buttonID, buttonText);
    }

    public static void JNI_setPopupButtonEnabled(int popupID, int buttonID, boolean pop_enable)
    {
        SmashActivity.getInstance().getPopupManager().setPopupButtonEnabled(popupID, buttonID, pop_enable);
    }

    /**
     * Posts the request and returns 1 straight away: sendRequest always returns true, so 0 never
     * comes back. Data or errors arrive later through the native callbacks in NetworkManager.
     */
    public static int JNI_launchRequest(String url, int request_id, int request_type, int data_type, byte[] encrypted_data)
    {
        return SmashActivity.getInstance().getNetworkManager().sendRequest(url, request_id, request_type, data_type, encrypted_data) ? 1 : 0;
    }

    /**
     * Locale.toString joins language and country with an underscore, e.g. en_US, or gives only the
     * language when no country is set.
     */
    public static String JNI_getLocale()
    {
        return Locale.getDefault().toString();
    }

    public static String JNI_getModelName()
    {
        return Build.MODEL;
    }

    public static String JNI_getDeviceLanguage()
    {
        return ApplicationUtil.getPreferredLanguage();
    }

    public static byte[] JNI_preferencesGetKeyValueBinary(String key)
    {
        return SmashActivity.getInstance().getKeyStoreManager().getBytes(key);
    }

    /**
     * Fetches the whole byte value just to measure it; a null result reports 0, so a missing key
     * and an empty value look the same.
     */
    public static int JNI_preferencesGetKeyValueSize(String key)
    {
        byte[] result = SmashActivity.getInstance().getKeyStoreManager().getBytes(key);
        return result != null ? result.length : 0;
    }

    public static String JNI_preferencesGetKeyValue(String key)
    {
        return SmashActivity.getInstance().getKeyStoreManager().getString(key);
    }

    /**
     * A key counts as present only when its string value is non-null and non-empty, so a value
     * stored as an empty string reads as absent.
     */
    public static boolean JNI_preferencesExistsKeyValue(String key)
    {
        String result = SmashActivity.getInstance().getKeyStoreManager().getString(key);
        return (result != null) && (!result.isEmpty());
    }

    public static void JNI_preferencesStoreKeyValueBinary(String key, byte[] value)
    {
        SmashActivity.getInstance().getKeyStoreManager().putBytes(key, value);
    }

    public static void JNI_preferencesStoreKeyValue(String key, String value)
    {
        SmashActivity.getInstance().getKeyStoreManager().putString(key, value);
    }

    /**
     * The Google Play methods check the manager for null, so they become no-ops, or report not
     * signed in, when it is absent.
     */
    public static void JNI_googlePlaySetAllowSilentSignIn(boolean allowSilentSignIn)
    {
        GooglePlayServicesManagerInterface gpsmi = SmashActivity.getInstance().getGooglePlayServicesManager();
        if (gpsmi != null)
        {
            gpsmi.setAllowSilentSignIn(allowSilentSignIn);
        }
    }

    public static boolean JNI_isSignedInToGooglePlayServices()
    {
        GooglePlayServicesManagerInterface gpsmi = SmashActivity.getInstance().getGooglePlayServicesManager();
        if (gpsmi != null)
        {
            return gpsmi.isSignedIn();
        }
        else
        {
            return false;
        }
    }

    /**
     * Any non-zero value, not just 1, asks for an interactive sign-in.
     */
    public static void JNI_signInToGooglePlayServices(int interactive)
    {
        GooglePlayServicesManagerInterface gpsmi = SmashActivity.getInstance().getGooglePlayServicesManager();
        if (gpsmi != null)
        {
            gpsmi.signIn(interactive != 0);
        }
    }

    public static void JNI_signOutFromGooglePlayServices()
    {
        GooglePlayServicesManagerInterface gpsmi = SmashActivity.getInstance().getGooglePlayServicesManager();
        if (gpsmi != null)
        {
            gpsmi.signOut();
        }
    }

    public static void JNI_inviteFriends()
    {
        SmashActivity.getInstance().getFacebookManager().showFriendFinder();
    }
    public static int JNI_facebookIsLoggedIn()
    {
        return SmashActivity.getInstance().getFacebookManager().isLoggedIn() ? 1 : 0;
    }
    public static int JNI_facebookHasPermissionForFriends()
    {
        return SmashActivity.getInstance().getFacebookManager().hasFriendsPermission() ? 1 : 0;
    }
    public static void JNI_facebookLogin()
    {
        SmashActivity.getInstance().getFacebookManager().login();
    }
    /**
     * Despite the name, this calls checkExistingLogin; JNI_facebookLogin is the call that goes
     * through login.
     */
    public static void JNI_facebookStartLogin()
    {
        SmashActivity.getInstance().getFacebookManager().checkExistingLogin();
    }
    public static void JNI_facebookLogout()
    {
        SmashActivity.getInstance().getFacebookManager().logout();
    }
    public static String JNI_facebookGetAccessToken()
    {
        return SmashActivity.getInstance().getFacebookManager().getAccessToken();
    }
    public static String JNI_facebookGetUserId()
    {
        return SmashActivity.getInstance().getFacebookManager().getUserId();
    }
    public static void JNI_facebookFetchFriends()
    {
        SmashActivity.getInstance().getFacebookManager().fetchFriends();
    }
    public static String JNI_facebookGetUserName()
    {
        return SmashActivity.getInstance().getFacebookManager().getName();
    }
    public static String JNI_facebookGetFirstName()
    {
        return SmashActivity.getInstance().getFacebookManager().getFirstName();
    }
    /**
     * Arguments reach logPurchase in a different order: contentData and contentType come first,
     * then amount and currency.
     */
    public static void JNI_facebookLogPurchase(String purchaseAmount, String currency, String contentType, String contentData)
    {
        SmashActivity.getInstance().getFacebookManager().logPurchase(contentData, contentType, purchaseAmount, currency);
    }

    /**
     * Starts a view intent on the caller's thread. Any exception, such as having no activity able
     * to handle the URL, is caught and dropped, so a failure is silent.
     */
    public static void JNI_launchBrowser(String url)
    {
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            SmashActivity.getInstance().startActivity(intent);
		}
		catch(Exception e)
		{
		}
    }

    /**
     * Holds the prefixed id once it has been read; it starts as an empty string, meaning not yet
     * read.
     */
    private static String androidIdCache = "";
    public static String JNI_getAndroidID()
    {
        if (androidIdCache != null && androidIdCache != "")
        {
            return androidIdCache;
        }

        // Reads ANDROID_ID from secure settings. A non-null value is cached with an ad_ prefix,
        // e.g. abc123 becomes ad_abc123. A null leaves the cache empty and returns an empty
        // string, so the next call queries again.
        final String id = Settings.Secure.getString(
            SmashActivity.getInstance().getApplicationContext().getContentResolver(),
            Settings.Secure.ANDROID_ID);
        if (id != null)
        {
            androidIdCache = "ad_" + id;
            return androidIdCache;
        }

        return "";
    }

    /**
     * Uses the same view intent as JNI_launchBrowser, but it is started on the UI thread and
     * exceptions from startActivity are not caught here.
     */
    public static void JNI_launchActivity(String url)
    {
        final NativeActivity activity = SmashActivity.getInstance();
        final String url_local = url;
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_local));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Position and size are truncated to ints, e.g. 10.9 becomes 10. On the UI thread, the web
     * view is initialized first if it is not ready, and the URL is loaded before the window is
     * created.
     */
    public static void JNI_launchEmbeddedBrowserWindow(final String url, final float x, final float y, final float width, final float height, final boolean clear)
    {

        final SmashActivity activity = SmashActivity.getInstance();

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                EvromexWebView webView = activity.getWebView();

                if (!webView.isReady())
                {
                    webView.initWebView();
                }

                webView.loadURL(url);
                webView.createWindow((int)x, (int)y, (int)width, (int)height, clear);
            }
        });
    }

    public static void JNI_closeEmbeddedBrowserWindow()
    {
        final SmashActivity activity = SmashActivity.getInstance();

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                activity.getWebView().hide();
            }
        });
    }

    public static void JNI_initEmbeddedBrowserWindow()
    {
        final SmashActivity activity = SmashActivity.getInstance();

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                activity.getWebView().initWebView();
            }
        });
    }

    /**
     * Unlike JNI_closeEmbeddedBrowserWindow, which only hides the view, this calls destroy on it.
     */
    public static void JNI_uninitEmbeddedBrowserWindow()
    {
        final SmashActivity activity = SmashActivity.getInstance();

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                activity.getWebView().destroy();
            }
        });
    }

    public static void JNI_createFriendInviteLink
    (
        String view_id,
        String from_id,
        String from_name,
        String description,
        String language,
        String image_url,
        String ref,
        String promo_code
    )
    {
        SmashActivity activity = SmashActivity.getInstance();
        activity.getDynamicLinksHelper().createFriendInviteLink(view_id, from_id, from_name, description, language, image_url, ref, promo_code);
    }

    /**
     * On API 17 and later, getRealSize reports the full display including system bars; older
     * versions fall back to getSize, which can leave out areas taken by system decorations.
     * Returns {width, height}, e.g. {1080, 2340} in portrait.
     */
    public static int[] JNI_getDisplaySize()
    {
        NativeActivity activity = SmashActivity.getInstance();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        }
        else
        {
            activity.getWindowManager().getDefaultDisplay().getSize(size);
        }

        return new int[] { size.x, size.y };
    }

    public static void JNI_setMaxTextLength(int maxLength, int styleFlag)
    {
        SmashActivity.getInstance().getVirtualKeyboardHandler().setInputLimits(maxLength, styleFlag);
    }

    /**
     * Reads keyboard state on the caller's thread, while show and hide are posted to the UI
     * thread, so a call right after JNI_showKeyboard may still report closed.
     */
    public static boolean JNI_isKeyboardOpen()
    {
        return SmashActivity.getInstance().getVirtualKeyboardHandler().isKeyboardShown();
    }

    public static void JNI_showKeyboard()
    {
        final SmashActivity activity = SmashActivity.getInstance();

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                activity.getVirtualKeyboardHandler().showKeyboard();
            }
        });
    }

    public static void JNI_hideKeyboard()
    {
        final SmashActivity activity = SmashActivity.getInstance();

        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                activity.getVirtualKeyboardHandler().hideKeyboard();
            }
        });
    }

    public static void JNI_updateKeyboardText(byte[] textData)
    {
        SmashActivity.getInstance().getVirtualKeyboardHandler().setTextFromBytes(textData);
    }

    /**
     * Returns 1 when either check matches: the model-prefix and manufacturer test, or a device
     * without the touchscreen feature. Otherwise it returns 0.
     */
    public static int JNI_isControllerOnly()
    {
        if (Build.MODEL.startsWith("AFT") && Build.MANUFACTURER.equals("Amazon"))
        {
            return 1;
        }

        if (!SmashActivity.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
        {
            return 1;
        }

        return 0;
    }

    public static String JNI_getAPKVersionName()
    {
        return SmashActivity.getAPKVersionName();
    }

    public static int JNI_getAPKVersionCode()
    {
        return SmashActivity.getAPKVersionCode();
    }

    /**
     * Decodes the bytes as UTF-8 and renders them with TextUtil. The default bold typeface is used
     * unless a non-empty family name is given, in which case the activity's typeface for that name
     * replaces it. The result stays null when decoding throws; other exceptions reach the caller.
     */
    public static Bitmap JNI_textAsBitmap(
        byte[] stringData,
        String fontFamilyName,
        int lockWidth,
        int lockHeight,
        float scale,
        float trackingAdjust,
        float lineSpacing,
        int textGravity,
        int rgbaText,
        int rgbaStroke,
        int strokeWidth,
        int rgbaShadow,
        boolean smooth)
    {
        Bitmap result = null;

        try
        {
            String text = new String(stringData, "UTF-8");
            Typeface typeface = TextUtil.getDefaultTypeface(TextUtil.TypefaceType.BOLD);

            if (fontFamilyName != null && !fontFamilyName.isEmpty())
            {
                typeface = SmashActivity.getInstance().getTypeface(fontFamilyName);
            }

            result = TextUtil.renderTextToBitmap(
                text, typeface,
                lockWidth, lockHeight,
                scale, trackingAdjust, lineSpacing,
                textGravity, rgbaText, rgbaStroke, strokeWidth, rgbaShadow,
                smooth);
        }
        catch (UnsupportedEncodingException e)
        {
        }

        return result;
    }

    /**
     * Plain Java wrapper, so other Java code can reach nativeSetAppStoreFacebook through a regular
     * static method.
     */
    public static void setAppStoreFacebook()
    {
        nativeSetAppStoreFacebook();
    }

}
