/*
 * Reports whether the device has an active, connected network through one shared instance. Each
 * call asks ConnectivityManager and remembers the answer; if the query throws, the previously
 * remembered answer is returned instead.
 */
package com.evromex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
	private static NetworkStatus instance = new NetworkStatus();
	ConnectivityManager connectivityManager;
	boolean connected = false;
	
	
	/**
	 * The context argument is ignored and the same instance is always returned.
	 */
	public static NetworkStatus getInstance(Context ctx) {
		return instance;
 
	}
 
	public boolean isNetworkAvailable(Context ctx) {
		try {
			connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			connected = (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
			return connected;
		} catch (Exception e) {
			// Fall back to the last known state
		}
		return connected;
		
	}
}
