/*
 * Connects native game code to the AppsFlyer, Firebase Analytics and Crashlytics SDKs through
 * static JNI_ methods, while initialize sets up the shared static state once. initialize stores
 * the context and application and creates the Firebase handle. It then starts AppsFlyer with a dev
 * key and a conversion listener, both of which come from and report back to native code. Two
 * static flags gate the reporting calls: enabled is fixed at initialize, and native code toggles
 * sendingOk later. Most Firebase events need both flags, while user properties, AppsFlyer and
 * Crashlytics calls need only enabled, and the custom-event methods only check that the Firebase
 * handle exists. Strings go through sanitize before they reach Firebase, and AddAttributesToBundle
 * unpacks comma-separated attribute lists into event Bundles.
 */
package com.evromex.rumblestars;

import android.app.Application;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.evromex.network.Connectivity;
import com.evromex.utils.ApplicationUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AnalyticsManager
{
	// ------------------------------------------------------------------------------------
	
	private static AppsFlyerLib appsFlyer;
	/**
	 * Set only by initialize when analytics is enabled and stays null otherwise, which is why the
	 * custom-event methods test it for null instead of testing the flags.
	 */
	private static FirebaseAnalytics firebaseAnalytics;
	
	/**
	 * When this is false, initialize returns before storing anything, so context stays null and
	 * the device-info getters below answer Unknown.
	 */
	private static boolean enabled = false; // Enabled flag controls if any analytics will be collected or used
	/**
	 * Starts false and changes only through JNI_setSendingOk while enabled is true, so Firebase
	 * events wait until native code switches it on.
	 */
	private static boolean sendingOk = false; // Sending OK flag controls if analytics is sent to server
	
	/**
	 * Stored by initialize and read by the AppsFlyer event calls and by the connection and country
	 * getters.
	 */
	private static Context context;
	/**
	 * Used only by startTracking inside JNI_sendUserIdentifierHelper.
	 */
	private static Application application;
	private static AppsFlyerConversionListener conversionListener;
	private static String appsFlyerDevKey;
	
	private static String logTag = "AnalyticsManager";
	/**
	 * Returned by the device-info getters when there is no context or the lookup throws.
	 */
	private static String unknownValue = "Unknown";
	
	/**
	 * Implemented in native code, which supplies the AppsFlyer dev key that initialize passes to
	 * init.
	 */
	private static native String nativeGetAppsFlyerDevKey();
	/**
	 * Receives the four attribution values from both AppsFlyer callbacks; absent values arrive as
	 * empty strings rather than null.
	 */
	private static native void nativeOnAppsFlyerConversionData(String isFirstLaunch, String afStatus, String mediaSource, String campaign);
	
	// ------------------------------------------------------------------------------------

	public void initialize(Application app, Context ctx, boolean isEnabled)
	{
		// The flag is stored first, so a disabled run leaves every other static null and the gated
		// methods return early.
		enabled = isEnabled; // Enable/disable all analytics
		if(!enabled)
			return;
		
		context = ctx;
		application = app;
		
		firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
		
		// Install conversion data and app-open attribution both feed the same native callback, so
		// native code sees one format for both.
		conversionListener = new AppsFlyerConversionListener()
		{
			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData)
			{
				for(String attrName : conversionData.keySet())
				{
					String logMessage = "attribute: " + attrName + " = " + conversionData.get(attrName);
				}

				// Each value stays an empty string when its key is absent or maps to null; present
				// values are turned into text, so a Boolean true for is_first_launch becomes
				// "true".
				String isFirstLaunch = "";
				String afStatus = "";
				String mediaSource = "";
				String campaign = "";

				if(conversionData.get("is_first_launch") != null)
					isFirstLaunch = conversionData.get("is_first_launch").toString();
				
				if(conversionData.get("af_status") != null)
					afStatus = conversionData.get("af_status").toString();
				
				if(conversionData.get("media_source") != null)
					mediaSource = conversionData.get("media_source").toString();
				
				if(conversionData.get("campaign") != null)
					campaign = conversionData.get("campaign").toString();

				AnalyticsManager.nativeOnAppsFlyerConversionData(isFirstLaunch, afStatus, mediaSource, campaign);
			}
			
			@Override
			public void onConversionDataFail(String errorMessage)
			{
				String logMessage = "error getting conversion data: " + errorMessage;
			}
			
			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData)
			{
				for(String attrName : conversionData.keySet())
				{
					String logMessage = "attribute: " + attrName + " = " + conversionData.get(attrName);
				}

				String isFirstLaunch = "";
				String afStatus = "";
				String mediaSource = "";
				String campaign = "";

				// App-open attribution names media source and campaign pid and c, so those keys
				// are mapped onto the same two native parameters.
				if(conversionData.containsKey("is_first_launch"))
					isFirstLaunch = conversionData.get("is_first_launch");
				
				if(conversionData.containsKey("af_status"))
					afStatus = conversionData.get("af_status");
				
				if(conversionData.containsKey("pid"))
					mediaSource = conversionData.get("pid");
				
				if(conversionData.containsKey("c"))
					campaign = conversionData.get("c");

				AnalyticsManager.nativeOnAppsFlyerConversionData(isFirstLaunch, afStatus, mediaSource, campaign);
			}
			
			@Override
			public void onAttributionFailure(String errorMessage)
			{
				String logMessage = "error onAttributionFailure : " + errorMessage;
			}
		};
		
		// The key must be fetched before init, which takes it together with the listener; tracking
		// does not start here but in JNI_sendUserIdentifierHelper.
		appsFlyerDevKey = nativeGetAppsFlyerDevKey();
		
		appsFlyer = AppsFlyerLib.getInstance();
		appsFlyer.init(appsFlyerDevKey, conversionListener, ctx);
	}

	// ------------------------------------------------------------------------------------
	
	public static void JNI_appsFlyerTrackEvent(String event)
	{
		// Empty event names are dropped, and event must not be null because isEmpty is called on
		// it; the event is sent with an empty value map.
		if(!enabled || event.isEmpty())
			return;
		
		Map<String, Object> eventValue = new HashMap<String, Object>();
		appsFlyer.trackEvent(context, event, eventValue);
	}
	
	// ------------------------------------------------------------------------------------

	public static void JNI_appsFlyerTrackPurchase(
			String contentId,
			String contentType,
			String priceDecNumber,
			String currency)
	{
		// All four strings must be non-null and non-empty or nothing is sent; the price stays a
		// decimal string such as "4.99" and goes out as af_revenue with the af_purchase event.
		if(!enabled || contentId.isEmpty() || contentType.isEmpty() || priceDecNumber.isEmpty() || currency.isEmpty())
			return;
		
		Map<String, Object> eventValue = new HashMap<String, Object>();
		
		eventValue.put("af_content_id", contentId);
		eventValue.put("af_content_type", contentType);
		eventValue.put("af_revenue", priceDecNumber);
		eventValue.put("af_currency", currency);
		
		appsFlyer.trackEvent(context, "af_purchase", eventValue);
	}
	
	// ------------------------------------------------------------------------------------

	public static String JNI_getConnectionSpeedTypeString()
	{
		// There is no context before initialize or when analytics is disabled, and the answer is
		// then Unknown.
		if(context == null)
			return unknownValue;
		
		// Any exception falls back to Unknown, including the NullPointerException that follows
		// when no NetworkInfo is returned.
		try
		{
			NetworkInfo networkInfo = Connectivity.getNetworkInfo(context);
			return Connectivity.getConnectionSpeedType(networkInfo.getType(), networkInfo.getSubtype());
		}
		catch(Exception e)
		{
			return unknownValue;
		}
	}
	
	// ------------------------------------------------------------------------------------
	
	public static String JNI_getCountryName()
	{
		// The country name is given in English whatever the device language, so a French locale
		// yields France; each step of the chain is checked, and a missing one yields Unknown.
		if(context != null && context.getResources() != null && context.getResources().getConfiguration() != null)
			return context.getResources().getConfiguration().locale.getDisplayCountry(Locale.US);
		else
			return unknownValue;
	}

	// ------------------------------------------------------------------------------------
	
	public static String JNI_getPreferredLanguage()
	{
		return ApplicationUtil.getPreferredLanguage();
	}
	
	// ------------------------------------------------------------------------------------
	
	public static String JNI_getAppVersion()
	{
		// Joins version and build with " : ", so version 1.2 and build 45 give "1.2 : 45".
		return ApplicationUtil.getAppVersion() + " : " + ApplicationUtil.getAppBuildNumber();
	}

	// ------------------------------------------------------------------------------------
	
	public static void JNI_logActivateStateHelper(String state)
	{
		// The state is reported both as a Firebase view_item event, which still needs sendingOk,
		// and to Crashlytics. The Crashlytics Screen key is shared with JNI_logScreenShownHelper,
		// so it holds whichever of the two ran last.
		if(enabled)
		{
			String content = "State " + state;
			
			// Going through the one-argument overload sanitizes the text, so a state Main Menu is
			// sent as State_Main_Menu.
			JNI_sendContentView(content);
			
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			if(crashlytics != null)
			{
				crashlytics.setCustomKey("Screen", content);
				crashlytics.log(content);
			}
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_logScreenShownHelper(String screenName)
	{
		if(enabled)
		{
			String content = "Screen " + screenName;
			JNI_sendContentView(content);
			
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			if(crashlytics != null)
			{
				crashlytics.setCustomKey("Screen", content);
				crashlytics.log(content);
			}
		}
	}
	
	// ------------------------------------------------------------------------------------

	public static void JNI_logLag(String description)
	{
		if(enabled)
		{
			// A user property keeps one value per name, so each call replaces the previous
			// description instead of adding an event.
			firebaseAnalytics.setUserProperty("Lagged", description);
		}
	}
	
	// ------------------------------------------------------------------------------------

	public static void JNI_logFullSynced(String description)
	{
		if(enabled)
		{
			// sanitize turns the property name into Full_Synced because spaces become underscores.
			firebaseAnalytics.setUserProperty(sanitize("Full Synced"), description);
		}
	}
	
	// ------------------------------------------------------------------------------------

	public static void JNI_logFullSyncedInFirstBattles(String description)
	{
		if(enabled)
		{
			firebaseAnalytics.setUserProperty(sanitize("FullSync In First Battle"), description);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_logIssuesInTutorial(
			int issueType0,
			int issueType1,
			int issueType2)
	{
		if(enabled)
		{
			// Folds the three values into one decimal number: 2, 3 and 4 give 2 + 1003 + 1000004 =
			// 1001009, which is sent as the string "1001009".
			String issueTypeString = Integer.toString(issueType0 + (issueType1 + 1000) + (issueType2 + 1000000));
			
			firebaseAnalytics.setUserProperty(sanitize("Issues In Tutorial"), sanitize(issueTypeString));
		}
	}

	// ------------------------------------------------------------------------------------
	
	public static void JNI_logAssertHelper(String condition)
	{
		String logMsg = "Assert, Reason: " + condition;
		
		if(enabled)
		{
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			if(crashlytics != null)
			{
				crashlytics.log(logMsg);
				// recordException files a non-fatal report built from the message, so each
				// assertion appears as its own report with the reason as its text.
				crashlytics.recordException(new Exception(logMsg));
			}
		}
	}
	
	// ------------------------------------------------------------------------------------

	public static void JNI_sendUserIdentifierHelper(String userId, String userName, boolean trackInstall)
	{
		// Crashlytics is keyed by userId, while Firebase and AppsFlyer get userName. AppsFlyer
		// tracking starts only when trackInstall is true, and the customer user id is set before
		// startTracking so that it goes with the session that call starts.
		if(enabled)
		{
			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			if(crashlytics != null)
			{
				crashlytics.setUserId(userId);
			}
			
			firebaseAnalytics.setUserId(userName);
			
			if(trackInstall)
			{
				appsFlyer.setCustomerUserId(userName);
				appsFlyer.startTracking(application);
			}
		}
	}

	// ------------------------------------------------------------------------------------

	public static boolean JNI_pushNotificationsEnabled()
	{
		// The SmashActivity instance must exist when this is called.
		return SmashActivity.getInstance().areNotificationsEnabled();
	}
	
	// ------------------------------------------------------------------------------------

	public static void JNI_sendAddToCart(
			String valueDecNumber,
			String currrency,
			String itemName,
			String itemCategory,
			String itemId,
			String extraAttributes)
	{
		// Sent only while both flags are set; every value is sanitized, and itemCategory goes out
		// under the key itemType.
		if(isSendingOk())
		{
			Bundle params = new Bundle();
			
			params.putString("priceDecNumber", sanitize(valueDecNumber));
			params.putString("currency", sanitize(currrency));
			params.putString("itemName", sanitize(itemName));
			params.putString("itemType", sanitize(itemCategory));
			params.putString("itemId", sanitize(itemId));
			
			// Attribute pairs are added after the fixed keys, so a pair with the same key replaces
			// the fixed value.
			AddAttributesToBundle(extraAttributes, params);
			
			firebaseAnalytics.logEvent("add_to_cart", params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_sendAddToCart(String extraAttributes)
	{
		// This overload carries only the unpacked attribute pairs, so an empty or malformed list
		// sends the event with no parameters.
		if(isSendingOk())
		{
			Bundle params = new Bundle();
			
			AddAttributesToBundle(extraAttributes, params);
			
			firebaseAnalytics.logEvent("add_to_cart", params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_sendContentView(String itemName)
	{
		// This overload checks enabled and sanitizes. The two-argument overload then also needs
		// sendingOk and passes a null attribute list, which AddAttributesToBundle ignores.
		if(enabled)
			JNI_sendContentView(sanitize(itemName), null);
	}
	
	// ------------------------------------------------------------------------------------

	public static void JNI_sendContentView(String itemId, String extraAttributes)
	{
		if(isSendingOk())
		{
			Bundle params = new Bundle();
			
			// Sanitizing a second time changes nothing, because the first pass leaves no spaces or
			// colons behind.
			params.putString("name", sanitize(itemId));
			AddAttributesToBundle(extraAttributes, params);
			
			firebaseAnalytics.logEvent("view_item", params);
		}
	}
	
	// ------------------------------------------------------------------------------------

	public static void JNI_sendCustomEventAndLog(String eventId)
	{
		String logString;

		logString = "JNI_sendCustomEventAndLog: " + eventId;

		// This checks only that initialize created the Firebase handle, so it sends even while
		// sendingOk is false; the event name is sanitized, so tutorial done becomes tutorial_done.
		if(firebaseAnalytics != null)
		{
			Bundle params = new Bundle();
			firebaseAnalytics.logEvent(sanitize(eventId), params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_sendCustomEvent(String eventId)
	{
		String logString;

		logString = "JNI_sendCustomEvent" + eventId;

		// Same gate as JNI_sendCustomEventAndLog: the event is sent once the handle exists,
		// whatever sendingOk is.
		if(firebaseAnalytics != null)
		{
			Bundle params = new Bundle();
			firebaseAnalytics.logEvent(sanitize(eventId), params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_sendCustomEvent(String eventId, String attributes)
	{
		String logString;

		logString = "JNI_sendCustomEvent" + eventId;

		if(firebaseAnalytics != null)
		{
			Bundle params = new Bundle();
			// Attributes are unpacked before logging, so an empty or malformed list sends the
			// event with no parameters.
			AddAttributesToBundle(attributes, params);
			firebaseAnalytics.logEvent(sanitize(eventId), params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_sendSignUp(String signUpMethod, boolean success, String attributes)
	{
		if(isSendingOk())
		{
			Bundle params = new Bundle();
			
			// The sign-up method goes out under the key name, the same key the level and login
			// events use.
			params.putString("name", sanitize(signUpMethod));
			
			AddAttributesToBundle(attributes, params);
			firebaseAnalytics.logEvent("sign_up", params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_sendLevelStart(String levelName)
	{
		if(isSendingOk())
		{
			Bundle params = new Bundle();
			
			params.putString("name", sanitize(levelName));
			
			firebaseAnalytics.logEvent("level_start", params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_sendLevelEnd(String levelName, boolean success, String score)
	{
		if(isSendingOk())
		{
			Bundle params = new Bundle();
			
			params.putString("name", sanitize(levelName));
			
			firebaseAnalytics.logEvent("level_end", params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_sendLogin(String loginMethod, boolean success, String attributes)
	{
		if(isSendingOk())
		{
			Bundle params = new Bundle();
			
			params.putString("name", sanitize(loginMethod));

			AddAttributesToBundle(attributes, params);
			
			firebaseAnalytics.logEvent("login", params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_sendPurchase(
			boolean success,
			String priceDecNumber,
			String currency,
			String itemName,
			String itemType,
			String itemId,
			String extraAttributes)
	{
		// The flag is sent as the string "true" or "false" under the key ok.
		String status = success ? "true" : "false";
		
		if(isSendingOk())
		{
			Bundle params = new Bundle();
			
			params.putString("ok", status);
			
			params.putString("priceDecNumber", sanitize(priceDecNumber));
			params.putString("currency", sanitize(currency));
			
			params.putString("itemName", sanitize(itemName));
			params.putString("itemType", sanitize(itemType));
			params.putString("itemType", sanitize(itemType));
			params.putString("itemId", sanitize(itemId));
			
			AddAttributesToBundle(extraAttributes, params);
			
			firebaseAnalytics.logEvent("ecommerce_purchase", params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void JNI_sendStartCheckout(String valueDecNumber, String currency, String extraAttributes)
	{
		if(isSendingOk())
		{
			Bundle params = new Bundle();
			
			// The checkout value uses the same priceDecNumber key as the purchase and cart events.
			params.putString("priceDecNumber", sanitize(valueDecNumber));
			params.putString("currency", sanitize(currency));
			
			AddAttributesToBundle(extraAttributes, params);
			
			firebaseAnalytics.logEvent("begin_checkout", params);
		}
	}

	// ------------------------------------------------------------------------------------

	public static void AddAttributesToBundle(String attributes, Bundle params)
	{
		// Expects key,value pairs joined by commas, so "slot,3,mode,duel" adds slot=3 and
		// mode=duel after sanitizing. The token count must be even and above 1, so an odd list
		// such as "slot,3,mode" or a single token adds nothing at all.
		if(params != null && attributes != null)
		{
			// String.split drops trailing empty strings, so "slot," splits into one token and is
			// ignored; keys and values cannot contain commas.
			String[] attrArr = attributes.split(",");
			
			if(attrArr != null && attrArr.length > 1 && (attrArr.length % 2) == 0)
			{
				for(int i = 0; i < attrArr.length; i += 2)
				{
					if(attrArr[i] != null && attrArr[i + 1] != null)
						params.putString(sanitize(attrArr[i]), sanitize(attrArr[i + 1]));
				}
			}
		}
	}

	// ------------------------------------------------------------------------------------
	
	public static void JNI_setSendingOk(boolean sendingOk) {if(enabled) AnalyticsManager.sendingOk = sendingOk;}
	
	// ------------------------------------------------------------------------------------
	
	private static String sanitize(String characters)
	{
		// A null input becomes the empty string, so callers can pass nulls straight into Bundles
		// and names.
		if(characters == null)
			return "";
		
		String charsToSanitize = characters;
		
		// replaceAll takes a regex, but a space and a colon are both literal there; "Lv 2: Boss"
		// becomes "Lv_2:_Boss" and then "Lv_2_Boss".
		charsToSanitize = charsToSanitize.replaceAll(" ", "_");
		charsToSanitize = charsToSanitize.replaceAll(":", "");
		
		return charsToSanitize;
	}
	
	// ------------------------------------------------------------------------------------

	public static boolean isSendingOk() {return sendingOk && enabled;}
	
	// ------------------------------------------------------------------------------------
}
