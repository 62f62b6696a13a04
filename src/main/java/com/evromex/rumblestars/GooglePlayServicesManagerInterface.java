/*
 * Declares the contract of a sign-in manager bound to a SmashActivity: signing in interactively or
 * not, signing out, reporting whether a user is signed in and switching silent sign-in on or off.
 * It also receives the activity's onActivityResult and onResume callbacks, which the activity
 * forwards to it.
 */
package com.evromex.rumblestars;

import android.content.Intent;

public interface GooglePlayServicesManagerInterface
{
	public void attachActivity(SmashActivity activity);
	
	// -----------------------------------------------------------------------------------
	
	public void signOut();
	
	// -----------------------------------------------------------------------------------
	
	public boolean isSignedIn();
	
	// -----------------------------------------------------------------------------------
	
	public void signIn(boolean interactive);
	
	// -----------------------------------------------------------------------------------

	public void setAllowSilentSignIn(boolean autoSignIn);

	// -----------------------------------------------------------------------------------
	
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	// -----------------------------------------------------------------------------------

	public void onResume();
	
	// -----------------------------------------------------------------------------------
	
}
