/*
 * A short-lived entry activity that resolves a Firebase dynamic link from the intent that launched
 * it, stores the resulting deep link in DynamicLinksHelper and then hands over to SmashActivity.
 * Success and failure both end in launchMainActivity, so the activity closes whether or not a link
 * was found.
 */
package com.evromex.rumblestars;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class DynamicLinkActivity extends Activity
{
	private static String logTag = "DynamicLinkActivity";

	// --------------------------------------------------------

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		checkForDynamicLink();
	}
	
	// --------------------------------------------------------

	private void checkForDynamicLink()
	{
		FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
		if(dynamicLinks != null)
		{
			dynamicLinks
				.getDynamicLink(getIntent())
					.addOnSuccessListener(
						this,
						new OnSuccessListener<PendingDynamicLinkData>()
						{
							@Override
							public void onSuccess(PendingDynamicLinkData data)
							{
								// A null result means the intent carried no dynamic link; the main
								// activity is still launched, with nothing stored.
								Uri deepLink = null;
								if(data != null)
									deepLink = data.getLink();
								
								if(deepLink != null)
								{
									DynamicLinksHelper.setDynamicLink(deepLink.toString());
								}

								launchMainActivity();
							}
						}
					)
					.addOnFailureListener(
						this,
						new OnFailureListener()
						{
							@Override
							public void onFailure(Exception e)
							{
								launchMainActivity();
							}
						}
					);
		}
	}
	
	// --------------------------------------------------------

	private void launchMainActivity()
	{
		// If the main activity is already running, finishing this one returns to it; otherwise it
		// is started first.
		if(SmashActivity.getInstance() != null)
			finish();
		else
		{
			startActivity(new Intent(this, SmashActivity.class));
			finish();
		}
	}
	
	// --------------------------------------------------------
}
