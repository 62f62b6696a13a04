/*
 * Hosts the native game engine from the smash_android library and wires platform services around
 * it. The constructor builds the service managers and picks one set by reflection when
 * NativeInterface reports a cloud build and another set otherwise, so several fields can stay null
 * and are checked before use. Lifecycle callbacks forward to those managers. JNI_pollJava is the
 * polling entry point that handles deep links, purchase updates and queued runnables. Other
 * threads reach native code through enqueueRunnable, and the static instance lets static entry
 * points find the live activity between construction and onDestroy.
 */
package com.evromex.rumblestars;

import android.app.NativeActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.evromex.utils.ApplicationUtil;
import com.evromex.utils.DisplayCutoutUtil;
import com.evromex.utils.EvromexWebView;
import com.evromex.utils.KeyStoreManager;
import com.evromex.utils.PurchaseManager;
import com.evromex.utils.VirtualKeyboardHandler;
import com.evromex.utils.popup.PopupManager;

import openudid.manager.OpenUdidManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmashActivity extends NativeActivity {
	static {
		// Loads the native library before any native method of this class can run, including
		// nativeGetIapSecretKey in onCreate and isFacebookCloudBuild in the static field below.
		System.loadLibrary("smash_android");
	}
	
	/**
	 * Holds a push token that arrived while no activity existed; onCreate replays it and onDestroy
	 * clears it.
	 */
	public static String pendingFirebaseToken = null;
	/**
	 * Set in the constructor and cleared in onDestroy, so static callers see null outside that
	 * window and must check for it.
	 */
	private static SmashActivity instance = null;
	/**
	 * Fixed once at class load from the native build flag; it works only because the static block
	 * above runs first, in textual order. True selects the Google store purchase manager.
	 */
	private static final boolean useGoogleStore = !isFacebookCloud();
	private boolean activityResumed;
	/**
	 * -1 means the flags have not been computed yet; updateSystemUiVisibility computes them once
	 * and reuses them afterwards.
	 */
	private int uiVisibilityFlags = -1;
	/**
	 * Guarded by its own monitor because enqueueRunnable may be called from any thread while
	 * runPendingRunnables drains the list.
	 */
	private final List<Runnable> pendingRunnables = new ArrayList<>();
	/**
	 * Keyed by asset path so each font file is loaded from assets only once per activity.
	 */
	private Map<String, Typeface> typefaceCache;

	private AnalyticsManager analyticsManager;
	private DeviceOrientationHandler orientationHandler;
	private DynamicLinksHelper dynamicLinksHelper;
	private FacebookManager facebookManager;
	private FacebookAdsManagerInterface facebookAdsManager;
	private GooglePlayServicesManagerInterface googlePlayServicesManager;
	private HelpshiftManager helpshiftManager;
	private IronSourceManagerInterface ironSourceManager;
	private KeyStoreManager keyStoreManager;
	private PushNotificationManager pushNotificationManager;
	private PurchaseManager purchaseManager;
	private VirtualKeyboardHandler virtualKeyboardHandler;
	private NetworkManager networkManager;
	private PopupManager popupManager;
	private EvromexWebView webView;

	private PowerManager.WakeLock wakeLock;

	static public SmashActivity getInstance() {
		return instance;
	}

	/**
	 * Does nothing when no activity is alive; otherwise handles a pending deep link, updates
	 * purchases, then runs queued runnables, all on the calling thread.
	 */
	static public void JNI_pollJava() {
		if (instance != null) {
			if (instance.dynamicLinksHelper != null) {
				instance.dynamicLinksHelper.handlePendingDeepLink();
			}

			instance.purchaseManager.updateBeforeFrame();
			instance.runPendingRunnables();
		}
	}

	/**
	 * With no activity yet, the token is only stored for onCreate to replay. Otherwise it is
	 * queued, so the native setter and the helpshiftManager update run inside the next
	 * JNI_pollJava rather than on the caller's thread.
	 */
	static public void onNewFirebaseRegistrationToken(final String token) {
		if (instance == null) {
			pendingFirebaseToken = token;
		} else {
			instance.enqueueRunnable(new Runnable() {
				@Override
				public void run() {
					NativeInterface.nativeSetFirebaseRegistrationToken(token);
					instance.helpshiftManager.setDeviceToken(instance, token);
				}
			});
		}
	}

	/**
	 * Yields 0 on any failure, including a null instance, because every exception is caught.
	 */
	public static int getAPKVersionCode() {
		int ret = 0;
		try {
			ret = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			/* NOP */
		}
		return ret;
	}

	/**
	 * Yields an empty string on any failure, including a null instance.
	 */
	public static String getAPKVersionName() {
		String ret = "";
		try {
			ret = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
		} catch (Exception e) {
			/* NOP */
		}
		return ret;
	}

	/**
	 * Looks up a public constructor whose parameter types are exactly the runtime classes of the
	 * arguments: passing this and a String needs a constructor declared as (SmashActivity,
	 * String); a supertype parameter will not match. Any failure, such as a class absent from the
	 * build, returns null instead of throwing.
	 */
	private static <T> T instantiateByName(String className, Object ... params) {
		try {
			Class<?> clazz = Class.forName(className);
			//find proper constructor
			Class<?> parameterTypes[] = new Class<?>[params == null ? 0 : params.length];
			for (int i = 0; i < params.length; ++i) {
				parameterTypes[i] = params[i].getClass();
			}
			Constructor ctor = clazz.getConstructor(parameterTypes);
			//create object using the constructor
			return (T)ctor.newInstance(params);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Only constructs the managers; their setup that needs the window or application happens in
	 * onCreate.
	 */
	public SmashActivity() {
		instance = this;
		facebookManager = new FacebookManager(this);
		analyticsManager = new AnalyticsManager();
		helpshiftManager = new HelpshiftManager();
		keyStoreManager = new KeyStoreManager();
		webView = new EvromexWebView(this);
		virtualKeyboardHandler = new VirtualKeyboardHandler(this);
		popupManager = new PopupManager(this);
		typefaceCache = new HashMap<>();
		networkManager = new NetworkManager();
		dynamicLinksHelper = new DynamicLinksHelper();

		facebookAdsManager = null;
		googlePlayServicesManager = null;
		ironSourceManager = null;
		// Cloud builds get the ads and notification classes by reflection and leave
		// ironSourceManager and googlePlayServicesManager null; other builds get the reverse. Any
		// reflected field is null if its class cannot be built.
		if (isFacebookCloud()) {
			facebookAdsManager = (FacebookAdsManagerInterface) instantiateByName(
					"com.evromex.rumblestars.FacebookAdsManager");
			pushNotificationManager = (PushNotificationManager) instantiateByName(
					"com.evromex.rumblestars.FacebookNotifications");
		} else {
			pushNotificationManager = new PushNotificationManager();
			ironSourceManager = (IronSourceManagerInterface) instantiateByName(
					"com.evromex.rumblestars.IronSourceManager");
			googlePlayServicesManager = (GooglePlayServicesManagerInterface) instantiateByName(
					"com.evromex.playservices.GooglePlayServicesManager");
		}
	}

	/**
	 * Queued runnables run later in runPendingRunnables, in insertion order.
	 */
	public void enqueueRunnable(Runnable runnable) {
		synchronized (pendingRunnables) {
			pendingRunnables.add(runnable);
		}
	}

	/**
	 * Every request code goes to both facebookManager and, when present,
	 * googlePlayServicesManager; each decides what to handle.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		facebookManager.onActivityResult(requestCode, resultCode, data);
		if (googlePlayServicesManager != null) {
			googlePlayServicesManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		nativeOnBackPressed();
	}

	/**
	 * Cloud builds first tell native code the store is Facebook. Returns null when neither branch
	 * applies or reflection fails; useGoogleStore was fixed at class load from the same native
	 * flag.
	 */
	protected PurchaseManager createPurchaseManager(String secretKey) {
		PurchaseManager result = null;
		if (isFacebookCloud()) {
			NativeInterface.setAppStoreFacebook();
			result = (PurchaseManager) instantiateByName("com.evromex.utils.PurchaseManagerFacebook",
					this);
		} else if (useGoogleStore) {
			result = (PurchaseManager) instantiateByName("com.evromex.utils.PurchaseManagerGoogle",
					this,
					secretKey);
		}
		return result;
	}

	/**
	 * Checks the cache first; on a miss, creates the typeface from assets and stores it under the
	 * same path.
	 */
	public Typeface getTypeface(String assetPath) {
		Typeface result = typefaceCache.get(assetPath);
		if (result == null) {
			result = Typeface.createFromAsset(getAssets(), assetPath);
			typefaceCache.put(assetPath, result);
		}
		return result;
	}

	public DynamicLinksHelper getDynamicLinksHelper() {
		return dynamicLinksHelper;
	}

	public FacebookManager getFacebookManager() {
		return facebookManager;
	}

	public GooglePlayServicesManagerInterface getGooglePlayServicesManager() {
		return googlePlayServicesManager;
	}

	public HelpshiftManager getHelpshiftManager() {
		return helpshiftManager;
	}

	public KeyStoreManager getKeyStoreManager() {
		return keyStoreManager;
	}

	public VirtualKeyboardHandler getVirtualKeyboardHandler() {
		return virtualKeyboardHandler;
	}

	public NetworkManager getNetworkManager() {
		return networkManager;
	}

	public PopupManager getPopupManager() {
		return popupManager;
	}

	public PushNotificationManager getPushNotificationManager() {
		return pushNotificationManager;
	}

	public EvromexWebView getWebView() {
		return webView;
	}

	public boolean isActivityResumed() {
		return activityResumed;
	}

	/**
	 * Queries native code on every call, unlike useGoogleStore, which is read once.
	 */
	static private boolean isFacebookCloud() {
		return NativeInterface.isFacebookCloudBuild();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//request advertiserInfo
		ApplicationUtil.requestAdvertiserInfoOnNewThread();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		orientationHandler = new DeviceOrientationHandler(this);
		keyStoreManager.init(this);
		virtualKeyboardHandler.createKeyboardDialog();
		analyticsManager.initialize(getApplication(), this.getApplicationContext(), true);
		helpshiftManager.initialize(this, this.getApplication(), true);
		if (ironSourceManager != null) {
			ironSourceManager.onCreate(this, this.getApplication(), true);
		}
		if (facebookAdsManager != null) {
			facebookAdsManager.onCreate(this, this.getApplication(), true);
		}
		if (NativeInterface.isFacebookCloudBuild()) {
			facebookManager.initCloudGameLogin();
		}
		// Reapplies the stored flags whenever the system changes visibility, for example when bars
		// reappear after a swipe.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				updateSystemUiVisibility();
			}
		});
		//initialize OpenUDID
		try {
			// A failure is swallowed so startup continues without it.
			OpenUdidManager.init(this);
		} catch (Exception e) { }

		// The store secret comes from native code; the purchase manager must exist before onStart,
		// which uses it.
		purchaseManager = createPurchaseManager(nativeGetIapSecretKey());
		if (pushNotificationManager != null) {
			pushNotificationManager.init(this, SmashActivity.class);
		}
		facebookManager.init();
		if (googlePlayServicesManager != null) {
			googlePlayServicesManager.attachActivity(this);
		}
		// A vendor-specific cutout query is tried first and, if it finds cutouts, reported once.
		// Otherwise, on API 20 and later, cutouts are read from each insets dispatch and forwarded
		// whenever non-empty.
		int[] displayCutouts = DisplayCutoutUtil.getHuaweiDisplayCutouts(SmashActivity.getInstance());
		if (displayCutouts.length > 0) {
			NativeInterface.nativeOnDisplayCutouts(displayCutouts);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
					int[] displayCutouts = DisplayCutoutUtil.getDisplayCutouts(SmashActivity.getInstance(), windowInsets);
					if (displayCutouts.length > 0) {
						NativeInterface.nativeOnDisplayCutouts(displayCutouts);
					}
					// Returning the view's own result keeps the default inset handling.
					return view.onApplyWindowInsets(windowInsets);
				}
			});
		}
		// A token that arrived before the activity goes to helpshiftManager now and to native code
		// through the queue at the next poll.
		if (pendingFirebaseToken != null) {
			helpshiftManager.setDeviceToken(instance, pendingFirebaseToken);
			enqueueRunnable(new Runnable() {
				@Override
				public void run() {
					NativeInterface.nativeSetFirebaseRegistrationToken(pendingFirebaseToken);
				}
			});
		}
		// Signals native code last, after every manager above is set up.
		nativeOnCreateDone();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the wake lock and clears static state, so later static calls see no activity
		// and no pending token.
		facebookManager.stopProfileTracking();
		helpshiftManager.clearActivity();
		if (purchaseManager != null) {
			purchaseManager.onDestroy();
		}
		setWakeLockEnabled(false);
		pendingFirebaseToken = null;
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// activityResumed is false from here until onResume.
		activityResumed = false;
		orientationHandler.pause();
		webView.pause();
		// The push notification manager is enabled while the activity is in the background and
		// disabled again in onResume.
		if (pushNotificationManager != null)
			pushNotificationManager.setEnabled(true);
		virtualKeyboardHandler.suspendKeyboard();
		if (ironSourceManager != null)
			ironSourceManager.onPause(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityResumed = true;
		orientationHandler.resume();
		webView.resume();
		if (pushNotificationManager != null) {
			pushNotificationManager.setEnabled(false);
		}
		virtualKeyboardHandler.resumeKeyboard();
		helpshiftManager.resumeAfterUi();
		if (googlePlayServicesManager != null) {
			googlePlayServicesManager.onResume();
		}
		if (ironSourceManager != null) {
			ironSourceManager.onResume(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Network monitoring runs between onStart and onStop.
		networkManager.start(this);
		// An unbound billing connection is initialised. A bound connection with billing
		// unavailable and known SKUs gets its details refreshed instead. onResume is called in
		// every case.
		if (!purchaseManager.isConnectionBindSuccessful()) {
			purchaseManager.init();
		} else if (!purchaseManager.isBillingAvailable()
			   && purchaseManager.getSkuCount() > 0) {
			PurchaseManager.updateDetails();
		}
		purchaseManager.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		networkManager.stop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Reapplies the UI flags 500 ms after focus returns, for example after a dialog
			// closes.
			updateSystemUiVisibilityDelayed(500);
		}
	}

	/**
	 * Returns false without asking the system when there is no push notification manager.
	 */
	public boolean areNotificationsEnabled() {
		boolean ret = false;
		if (pushNotificationManager != null) {
			ret = NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
		}
		return ret;
	}

	/**
	 * Copies and clears the queue under the lock, then runs the copies outside it. A runnable can
	 * enqueue another without blocking, and that new one runs on the next call, not this one.
	 */
	public void runPendingRunnables() {
		final List<Runnable> runnables = new ArrayList<>();
		synchronized (pendingRunnables) {
			runnables.addAll(pendingRunnables);
			pendingRunnables.clear();
		}
		for (Runnable runnable : runnables) {
			runnable.run();
		}
	}

	/**
	 * Enabling twice acquires only one lock, and disabling with no lock held does nothing.
	 */
	public void setWakeLockEnabled(boolean enabled) {
		if (enabled) {
			if (wakeLock == null) {
				PowerManager powerManager = (PowerManager)getInstance().getSystemService(POWER_SERVICE);
				wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmashActivity");
				wakeLock.acquire();
			}
		} else if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * On the first call, LAYOUT_FULLSCREEN is always set. The immersive set is added on API 22 and
	 * later, or on API 19 to 21 only when the user restrictions bundle, read by reflection, is
	 * empty. For example, API 21 with a restriction keeps only LAYOUT_FULLSCREEN. Later calls
	 * reuse the stored value.
	 */
	public void updateSystemUiVisibility() {
		if (uiVisibilityFlags == -1) {
			uiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			boolean shouldImmersive = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					shouldImmersive = true;
				} else {
					try {
						Object userManager = getApplicationContext().getSystemService("user");
						if (userManager != null) {
							Bundle restrictions = (Bundle) userManager.getClass().getMethod("getUserRestrictions").invoke(
								userManager);
							if (restrictions != null) {
								shouldImmersive = restrictions.isEmpty();
							}
						}
					} catch (Exception ignore) { }
				}
			}
			if (shouldImmersive) {
				uiVisibilityFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			}
		}
		getWindow().getDecorView().setSystemUiVisibility(uiVisibilityFlags);

	}

	public void updateSystemUiVisibilityDelayed(long delayMillis) {
		// new Handler() binds to the calling thread's looper, so callers must be on a looper
		// thread; onWindowFocusChanged calls this on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				updateSystemUiVisibility();
			}
		}, delayMillis);
	}

	/**
	 * Implemented in the smash_android library loaded by the static block.
	 */
	private static native String nativeGetIapSecretKey();
	private static native void nativeOnBackPressed();
	private static native void nativeOnCreateDone();
}
