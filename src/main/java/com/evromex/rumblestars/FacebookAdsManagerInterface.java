package com.evromex.rumblestars;

import android.app.Application;

/**
 * Cloud-build ads contract. SmashActivity loads the implementation by name and passes on its
 * onCreate; a build without it leaves the manager null.
 */
public interface FacebookAdsManagerInterface
{
	public void onCreate(SmashActivity activity, Application application, boolean enabled);
	
	// -----------------------------------------------------------------------------------
	
}
