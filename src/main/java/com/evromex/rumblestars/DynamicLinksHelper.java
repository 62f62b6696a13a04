/*
 * Holds a deep link received at launch until native code asks for it, and builds shareable
 * friend-invite links. DynamicLinkActivity stores the link through setDynamicLink, and
 * handlePendingDeepLink later passes it to native code once and clears it. createFriendInviteLink
 * builds a long dynamic link with Android, iOS and social preview parameters, asks Firebase to
 * shorten it and opens a share chooser on SmashActivity with the short link.
 */
package com.evromex.rumblestars;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class DynamicLinksHelper
{
	private static String logTag = "DynamicLinksHelper";
	/**
	 * Static, so the value set by DynamicLinkActivity lasts until a helper instance consumes it; a
	 * newer link set before then replaces the older one.
	 */
	private static String pendingDynamicLink;
	
	// ----------------------------------------------------------------------------------
		
	public static void setDynamicLink(String link)
	{
		pendingDynamicLink = link;
	}
	
	// ----------------------------------------------------------------------------------

	public void handlePendingDeepLink()
	{
		if(pendingDynamicLink != null)
		{
			// Cleared right after the hand-off, so the same link is not delivered to native code
			// twice.
			NativeInterface.nativeHandleDeepLink(pendingDynamicLink);
			pendingDynamicLink = null;
		}
	}
	
	// ----------------------------------------------------------------------------------

	public void createFriendInviteLink(
			String url,
			String domain,
			String iOSBundleId,
			String iOSAppStoreId,
			String androidPackageName,
			String title,
			String description,
			String imageUrl)
	{
		FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
		
		if(dynamicLinks != null)
		{
			DynamicLink.Builder dynamicLinksBuilder = dynamicLinks.createDynamicLink();
			
			dynamicLinksBuilder.setLink(Uri.parse(url));
			dynamicLinksBuilder.setDomainUriPrefix(domain);
			
			DynamicLink.AndroidParameters.Builder androidParametersBuilder = new DynamicLink.AndroidParameters.Builder(androidPackageName);
			androidParametersBuilder.setFallbackUrl(Uri.parse("https://www.fallback.example"));
			dynamicLinksBuilder.setAndroidParameters(androidParametersBuilder.build());
			
			DynamicLink.IosParameters.Builder iOSParametersBuilder = new DynamicLink.IosParameters.Builder(iOSBundleId);
			iOSParametersBuilder.setAppStoreId(iOSAppStoreId);
			dynamicLinksBuilder.setIosParameters(iOSParametersBuilder.build());
			
			DynamicLink.SocialMetaTagParameters.Builder socialBuilder = new DynamicLink.SocialMetaTagParameters.Builder();
			socialBuilder.setTitle(title);
			socialBuilder.setDescription(description);
			socialBuilder.setImageUrl(Uri.parse(imageUrl));
			dynamicLinksBuilder.setSocialMetaTagParameters(socialBuilder.build());
			
			DynamicLink dynamicLink = dynamicLinksBuilder.buildDynamicLink();

			// A second builder turns the long link built above into a short one; shortening runs
			// asynchronously and reports through the listener below.
			DynamicLink.Builder shortLinkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
			
			shortLinkBuilder.setLongLink(dynamicLink.getUri());
			// The listener is scoped to SmashActivity, so the Tasks API drops it if that activity
			// stops before shortening finishes, and no chooser opens in that case.
			shortLinkBuilder
				.buildShortDynamicLink()
				.addOnCompleteListener(
					SmashActivity.getInstance(),
					new OnCompleteListener<ShortDynamicLink>()
				    {
				        @Override
				        public void onComplete(Task<ShortDynamicLink> task)
				        {
				            // On failure nothing is shown to the user.
				            if(task.isSuccessful())
				            {
				                // Short link created
				            	Uri shortLink = task.getResult().getShortLink();
				            	task.getResult().getPreviewLink();

								Intent sendIntent = new Intent();
							    sendIntent.setAction(Intent.ACTION_SEND);
							    sendIntent.setType("text/plain");
							    // Only the short link is shared, as plain text through the system
							    // chooser titled Share Link.
							    sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
							    SmashActivity.getInstance().startActivity(Intent.createChooser(sendIntent, "Share Link"));
				            }
				            else
				            {
				                // Error
				            }
				        }
				    }
				);
		}
	}
	
	// ----------------------------------------------------------------------------------

}
