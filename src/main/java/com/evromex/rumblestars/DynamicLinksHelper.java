package com.evromex.rumblestars;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.h.a_2;
import com.google.firebase.h.b_2;
import com.google.firebase.h.d_2;

/**
 * Holds at most one pending link. A newer link overwrites one that has not been consumed yet.
 */
public class DynamicLinksHelper
{
	private static String logTag = "DynamicLinksHelper";
	private static String pendingDynamicLink;
	
	// ----------------------------------------------------------------------------------
		
	public static void setDynamicLink(String link)
	{
		pendingDynamicLink = link;
	}
	
	// ----------------------------------------------------------------------------------

	public void handlePendingDeepLink()
	{
		// The link is cleared after it is handed to native code, so each link is delivered once.
		if(pendingDynamicLink != null)
		{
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
		// Builds the long invite link from url, domain and the Android, iOS and social parameters,
		// then requests a short form of it.
		b_2 dynamicLinks = b_2.c();
		
		if(dynamicLinks != null)
		{
			a_2.b_2 dynamicLinksBuilder = dynamicLinks.a();
			
			dynamicLinksBuilder.f(Uri.parse(url));
			dynamicLinksBuilder.d(domain);
			
			a_2.a_3.a_4 androidParametersBuilder = new a_2.a_3.a_4(androidPackageName);
			androidParametersBuilder.b(Uri.parse("https://www.fallback.example"));
			dynamicLinksBuilder.c(androidParametersBuilder.a());
			
			a_2.c_2.a_3 iOSParametersBuilder = new a_2.c_2.a_3(iOSBundleId);
			iOSParametersBuilder.b(iOSAppStoreId);
			dynamicLinksBuilder.e(iOSParametersBuilder.a());
			
			a_2.d_2.a_3 socialBuilder = new a_2.d_2.a_3();
			socialBuilder.d(title);
			socialBuilder.b(description);
			socialBuilder.c(Uri.parse(imageUrl));
			dynamicLinksBuilder.h(socialBuilder.a());
			
			a_2 dynamicLink = dynamicLinksBuilder.a();

			String logMessage = "createFriendInviteLink - long link: " + dynamicLink.a();
			
			// The short-link request uses a fresh builder seeded from dynamicLink.
			a_2.b_2 shortLinkBuilder = b_2.c().a();
			
			shortLinkBuilder.g(dynamicLink.a());
			// The completion listener is scoped to SmashActivity.getInstance(), so that instance
			// must exist when this runs.
			shortLinkBuilder
				.b()
				.addOnCompleteListener(
					SmashActivity.getInstance(),
					new OnCompleteListener<d_2>()
				    {
				        @Override
				        public void onComplete(Task<d_2> task)
				        {
				            // On success, the short link is offered through the system share sheet
				            // as plain text. On failure, nothing is shown.
				            if(task.isSuccessful())
				            {
				                // Short link created
				            	Uri shortLink = task.getResult().Q();
				            	task.getResult().A();

								String logMessage = "createFriendInviteLink - short link: " + shortLink;

								Intent sendIntent = new Intent();
							    sendIntent.setAction(Intent.ACTION_SEND);
							    sendIntent.setType("text/plain");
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
