/*
 * Static helpers that report device, app and account details and act on the live SmashActivity:
 * opening URLs, clipboard access and key-value storage through its KeyStoreManager. Most methods
 * reach the activity through SmashActivity.getInstance, so they need one to be alive. The
 * advertiser id and tracking flag are filled by a background thread, and advertiserInfoReady
 * signals when it is done. Total memory is read from /proc/meminfo once and cached.
 */
package com.evromex.utils;

import android.app.NativeActivity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.evromex.rumblestars.FacebookManager;
import com.evromex.rumblestars.NativeInterface;
import com.evromex.rumblestars.SmashActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import openudid.manager.OpenUdidManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApplicationUtil {
	/**
	 * Becomes true when the background lookup ends, whether it succeeded or not.
	 */
	public static final AtomicBoolean	advertiserInfoReady = new AtomicBoolean(false);

	private static AdvertisingIdClient.Info advertisingIdInfo = null;
	private static boolean		advertiserTrackingAllowed = false;
	/**
	 * Sentinel for "not read yet"; it is replaced by the size in MiB, or by 0 if reading fails.
	 */
	private static int			cachedTotalMemory = 0xF00DF00D;
	/**
	 * Starts empty and is written only by the advertiser thread.
	 */
	private static String		advertiserId = "";

	/**
	 * True when at least one installed activity can handle a VIEW intent for the URL.
	 */
	public static boolean canOpenURL(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PackageManager pm = SmashActivity.getInstance().getPackageManager();
		List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
		return (activities.size() > 0);
	}

	/**
	 * Posts the copy to the UI thread and returns before the clip is set; errors there are
	 * swallowed.
	 */
	public static void copyString(String text) {
		final String _text = text;
		SmashActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
        		try {
        			ClipboardManager clipboard = (ClipboardManager) SmashActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        			ClipData clip = ClipData.newPlainText("text", _text);
        			clipboard.setPrimaryClip(clip);
        		} catch (Exception e) {
        			e.toString();
        		}
			}			
		});
	}

	/**
	 * A stored empty string counts as absent, which is how removeKeyValue deletes a key.
	 */
	public static boolean existsKeyValue(String key) {
		return !getKeyValue(key).isEmpty();
	}

	private static void openViewIntent(String url)
	{
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			SmashActivity.getInstance().startActivity(intent);
		}
		catch (android.content.ActivityNotFoundException ex) {
			ex.toString();
		}
	}

	/**
	 * Never returns null; an unset or empty id gives an empty string.
	 */
	public static String getAdvertiserID() {
		if(null != advertiserId && !advertiserId.isEmpty())
			return advertiserId;
		return "";
	}

	public static boolean getAdvertiserTrackingEnabled(){
		return advertiserTrackingAllowed;
	}

	public static String getAndroidID() {
		return Settings.Secure.getString(SmashActivity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppBuildNumber() {
		String ret = "";
		try {
			NativeActivity activity = SmashActivity.getInstance();
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			ret = Integer.toString(packageInfo.versionCode);
		} catch (NameNotFoundException e) {
			e.toString();
		}
		return ret;
	}

	public static String getAppVersion() {
		String ret = "";
		try {
			NativeActivity activity = SmashActivity.getInstance();
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			ret = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.toString();
		}
		return ret;
	}

	public static String getBundleID() {
		return SmashActivity.getInstance().getPackageName();
	}

	public static void changeKunlunAccount() {
	}

	public static String getFacebookID() {
		return FacebookManager.getFacebookUserId();
	}

	public static String getFacebookName() {
		return FacebookManager.getFacebookName();
	}

	public static String getFacebookToken() {
		return FacebookManager.getFacebookAccessToken();
	}

	public static String getKeyValue(String key) {
		return SmashActivity.getInstance().getKeyStoreManager().getString(key);
	}

	public static String getKunlunSSO() {
		return "";
	}

	public static String getKunlunUID() {
		return "";
	}

	public static String getOpenUDID() {
		String ret = "";
		if (OpenUdidManager.isInitialized()) {
			ret = OpenUdidManager.getOpenUdid();
			if (ret == null) {
				ret = "";
			}
		}
		return ret;
	}

	/**
	 * Codes 256 to 270 return Build strings, 271 to 273 return metrics of the default display, and
	 * 274 returns total memory in bytes. Unknown codes and null fields give an empty string.
	 */
	public static String getPlatformDetail(int match) {
		String ret = null;
		switch (match)
		{
			case 256: 					ret = android.os.Build.BOARD; break;
			case 257: 					ret = android.os.Build.BOOTLOADER; break;
			case 258: 					ret = android.os.Build.BRAND; break;
			case 259: 					ret = android.os.Build.CPU_ABI; break;
			case 260: 					ret = android.os.Build.CPU_ABI2; break;
			case 261: 					ret = android.os.Build.DEVICE; break;
			case 262: 					ret = android.os.Build.DISPLAY; break;
			case 263: 					ret = android.os.Build.FINGERPRINT; break;
			case 264: 					ret = android.os.Build.HARDWARE; break;
			case 265: 					ret = android.os.Build.MANUFACTURER; break;
			case 266: 					ret = android.os.Build.MODEL; break;
			case 267:					ret = android.os.Build.PRODUCT; break;
			case 268: 					ret = android.os.Build.TAGS; break;
			case 269: 					ret = android.os.Build.TYPE; break;
			case 270: 					ret = android.os.Build.VERSION.RELEASE; break;
			case 271:				{
																DisplayMetrics metrics = new DisplayMetrics();
																SmashActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
																ret = String.valueOf(metrics.xdpi); }; break;
			case 272:				{
																DisplayMetrics metrics = new DisplayMetrics();
																SmashActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
																ret = String.valueOf(metrics.ydpi); }; break;
			case 273:				{
																DisplayMetrics metrics = new DisplayMetrics();
																SmashActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
																ret = String.valueOf(metrics.density); }; break;
			// The long multiply avoids int overflow: 3712 MiB times 1048576 is 3892314112, above
			// the int maximum.
			case 274:				ret = String.valueOf(getTotalMemory() * 1024L * 1024); break;
		}
		if(ret == null)
			ret = "";
		return ret;
	}

	/**
	 * Returns the default locale's language code, but splits Chinese: a "hans" script gives "zh"
	 * and "hant" gives "zh-HK". Without a script, the display country decides. A zh-Hant-TW tag
	 * gives "zh-HK", and a zh_CN locale with no script gives "zh".
	 */
	public static String getPreferredLanguage() {
		String ret = "en";
		Locale locale = java.util.Locale.getDefault();
		String language = locale.getLanguage();
		if (language.equals("zh")) {
			boolean isChineseTraditional = false;
			String language_lower = null;
			// Before Lollipop, toString such as "zh_TW" carries no script, so the country check
			// usually decides.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				language_lower = locale.toString().toLowerCase();
			} else {
				language_lower = locale.toLanguageTag().toLowerCase();
			}
			boolean isChineseSimplified = language_lower.contains("hans");
			isChineseTraditional |= language_lower.contains("hant");
			if (!(isChineseSimplified | isChineseTraditional)) {
				// get info from country
				String country = locale.getDisplayCountry();
				// Hongkong, Taiwan, Macau are using traditional chinese
				isChineseTraditional |= country.equals("\u53f0\u7063"); // Taiwan
				isChineseTraditional |= country.contains("\u9999\u6e2f"); // Hongkong
				isChineseTraditional |= country.contains("\u6fb3\u9580"); // Macau
			}
			if (isChineseTraditional) {
				ret = "zh-HK";
			} else {
				ret = "zh";
			}
		} else {
			ret = language;
		}
		return ret;
	}

	/**
	 * Takes the second token of the first /proc/meminfo line, in kB, and shifts it to MiB.
	 * "MemTotal: 3801088 kB" gives 3801088 >> 10 = 3712. A failure caches 0, so it is not retried.
	 */
	public static int getTotalMemory() {
		if (cachedTotalMemory == 0xF00DF00D) {
			BufferedReader reader;
			try {
				FileReader fstream = new FileReader("/proc/meminfo");
				reader = new BufferedReader(fstream, 8192);
				String line = reader.readLine();
				String[] splitted = line.split("\\s+");
				cachedTotalMemory = Integer.valueOf(splitted[1]).intValue() >> 10;
				reader.close();
			} catch (Exception e) {
				cachedTotalMemory = 0;
				e.toString();
			}
		}
		return cachedTotalMemory;
	}

	public static boolean isAmazonDeviceMessagingSupported() {
		return false;
	}

	public static void log(String toLog) {
	}

	public static void openMarketURL()
	{
		openViewIntent("market://details?id=" + SmashActivity.getInstance().getPackageName());
	}


	public static void openURL(String url) {
		if (url.startsWith("https://") || url.startsWith("http://")
				|| url.startsWith("hockeyapp://") || url.startsWith("market://"))
		{
			String appRateURL = url.replace("market://play.google.com/store/apps/details?id=", "market://details?id=");				
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appRateURL));
				SmashActivity.getInstance().startActivity(intent);
			} catch (android.content.ActivityNotFoundException ex) {
				ex.toString();
			}
		} else if (url.startsWith("mailto:")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				SmashActivity.getInstance().startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				Uri uri = Uri.parse(url);
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(uri);
				SmashActivity.getInstance().startActivity(Intent.createChooser(emailIntent, "Send email"));
			}
		} else if (url.startsWith("settings://")){
			try {
				String settingsAction = url.substring(url.indexOf("settings://")+11);
				Intent intent = new Intent(settingsAction);
				SmashActivity.getInstance().startActivity(intent);
			} catch (android.content.ActivityNotFoundException ex) {
				ex.toString();
			}
		}
		else {
			String finalUrl = "http://" + url;
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
				SmashActivity.getInstance().startActivity(intent);
			} catch (android.content.ActivityNotFoundException ex) {
				ex.toString();
			}
		}
	}


	/**
	 * Runs the clipboard read on the UI thread and blocks on the result. Called from the UI thread
	 * itself, runOnUiThread runs the task at once, so get does not wait forever. Any failure
	 * yields an empty string.
	 */
	public static String pasteString() {
		FutureTask<String> futureTask = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				String ret = "";
				try {
					ClipboardManager clipboard = (ClipboardManager) SmashActivity.getInstance().getSystemService(
							Context.CLIPBOARD_SERVICE);
					if (clipboard.hasPrimaryClip()) {
						ClipData clip = clipboard.getPrimaryClip();
						if (clip.getItemCount() > 0) {
							ClipData.Item item = clip.getItemAt(0);
							CharSequence pasteData = item.getText();
							try {
								byte[] test = pasteData.toString().getBytes("UTF-8");
							} catch (java.io.UnsupportedEncodingException e) {
								return "";
							}
							ret = pasteData.toString();
						}
					}
				} catch (Exception e) {
					e.toString();
				}
				return ret;
			}
		});
		SmashActivity.getInstance().runOnUiThread(futureTask);
		String ret = "";
		try {
			ret = futureTask.get();
		} catch (Exception e) { }

		return ret;
	}

	public static void removeKeyValue(String key){
		storeKeyValue(key, "");
	}

	/**
	 * Resets the fields before the lookup, so readers see an empty id and tracking off while it
	 * runs. Tracking counts as allowed only when limit-ad-tracking is off. The ready flag is set
	 * on every path that catches an Exception.
	 */
	public static void requestAdvertiserInfoOnNewThread() {
		Thread t = new Thread() {
			@Override
			public void run()
			{
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				try {
					advertiserId = "";
					advertiserTrackingAllowed = false;
					advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(SmashActivity.getInstance());
					if (advertisingIdInfo != null) {
						String id = advertisingIdInfo.getId();
						if(null != id)
							advertiserId = id;
						advertiserTrackingAllowed = !advertisingIdInfo.isLimitAdTrackingEnabled();
					}
				} catch (java.io.IOException e) {
					advertisingIdInfo = null;
				} catch (GooglePlayServicesNotAvailableException e) {
					advertisingIdInfo = null;
				} catch (Exception e) {
					e.toString();
					advertisingIdInfo = null;
				}
				advertiserInfoReady.compareAndSet(false, true);
			}
		};
		t.start();
	}

	public static void setKunlunPlayerInfo(String beegameUser, int serverId, int level, String extra, boolean isFirstTime){
	}

	public static void showKunlunExitScreen(){
	}

	public static void storeKeyValue(String key, String value){

		// Built on every call, but log discards it.
		String readbackLog = "ApplicationUtil.storeKeyValue(): key=" + key + "; value=" + value;
		log(readbackLog);

		// The write is dropped silently when the key is null or no activity is alive.
		if (key != null && SmashActivity.getInstance() != null) {
			SmashActivity.getInstance().getKeyStoreManager().putString(key, value);
		}
	}
}
