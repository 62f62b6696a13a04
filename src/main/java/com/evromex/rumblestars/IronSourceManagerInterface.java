package com.evromex.rumblestars;

import android.app.Application;

/**
 * Ad mediation contract. SmashActivity loads the implementation by name and passes on its
 * onCreate, onPause and onResume; a build without it leaves the manager null.
 */
public interface IronSourceManagerInterface
{
	public void onCreate(SmashActivity activity, Application application, boolean enabled);
	
	// -----------------------------------------------------------------------------------
	
	public void onPause(SmashActivity activity);
	
	// -----------------------------------------------------------------------------------
	
	public void onResume(SmashActivity activity);
	
	// -----------------------------------------------------------------------------------
	
}
