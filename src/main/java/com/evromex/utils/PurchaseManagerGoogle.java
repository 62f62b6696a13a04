/*
 * Implements the billing bridge on Google Play Billing. init creates the client and connects; on
 * success, updateAfterConnection runs on the UI thread, queries details for the registered SKUs
 * and existing purchases, and replays any buy requested before the client existed.
 * buyProductImplementation queries one SKU and launches the purchase flow. Results from both the
 * purchase listener and the purchase query go through processPurchases, which sorts each product
 * id into the base class's purchased, pending or failed queues for updateBeforeFrame.
 * finishTransaction consumes the matching pending purchase, and onConsumeResponse removes it from
 * pendingTransactions on success.
 */
package com.evromex.utils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f;
import com.evromex.rumblestars.SmashActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManagerGoogle extends PurchaseManager implements f, e_2,  d_2
{
	/* Constants */
	private static final String TAG = "PurchaseManagerGoogle";
	private static final int PURCHASE_REQUEST_CODE = 10000004;
	/**
	 * Reported by updateDetailsImplementation when no client exists: -101 if the service had
	 * connected, -100 otherwise.
	 */
	private static final int ERROR_CODE_FAILED_TO_BIND = -100;
	private static final int ERROR_CODE_NO_CONNECTION = -101;

	/* Variables */
	private BillingClient billingClient;

	/**
	 * Replaced wholesale by the details callback; readers take a local reference before looping.
	 */
	private List< SkuDetails > skuDetails;
	/**
	 * Holds one deferred buy; a later request before connection overwrites an earlier one.
	 */
	private String purchaseRequested = "";

	private boolean billingAvailable;
	private boolean paymentsAvailable;
	private boolean serviceConnected;
	private String accountID;

	/* Functions */
	public PurchaseManagerGoogle(SmashActivity activity, String publicKey)
	{
		// Connection starts straight from the constructor, so callbacks may fire before the caller
		// uses the object.
		super(activity);

		if ( !isGooglePlayConfig() )
		{
			return;
		}

		init();
	}

	@Override
	public int GetPurchaseRequestCode()
	{
		return PURCHASE_REQUEST_CODE;
	}

	/**
	 * Any exception is swallowed, and the purchase then stays in pendingTransactions until a later
	 * consume succeeds.
	 */
	private void consumeProduct( PurchaseInfo purchase )
	{
		if ( !isGooglePlayConfig() )
		{
			return;
		}

		if ( billingClient != null )
		{
			try
			{
				ConsumeParams.Builder b = com.android.billingclient.api.ConsumeParams.b();
				b.b(purchase.purchaseToken);
				ConsumeParams consumeParams = b.a();
				(billingClient).consumeAsync(consumeParams, this);
			}
			catch ( Exception ignored ) { }
		}
	}

	private void listAvailableSKUs()
	{
		if ( !isGooglePlayConfig() )
		{
			return;
		}

		List< String > skuList;
		// Copies under the lock so the asynchronous query never shares the live vector.
		synchronized ( mSKUs )
		{
			skuList = new ArrayList<>( mSKUs );
		}

		if ( !skuList.isEmpty() )
		{
			if ( billingClient != null )
			{
				SkuDetailsParams.Builder sQPb = SkuDetailsParams.c();

				sQPb.setSkusList( skuList );
				sQPb.setType( "inapp" );

				billingClient.querySkuDetailsAsync(sQPb.a(), new SkuDetailsResponseListener()
				{
					@Override
					public void onSkuDetailsResponse(BillingResult billingResult, List< SkuDetails > detailsList)
					{
						// Always writes one result into productUpdates. Zero means success. A zero
						// result with a null list becomes -3, a JSON failure -2 and any other
						// exception -5. A result of 3 clears billingAvailable. For example, two
						// details with result 0 store ("[{…},{…}]", "", 0), which
						// updateBeforeFrame forwards as skuId.
						JSONArray detailsArray = new JSONArray();
						String strDebugInfo = "";
						int productId = 0;
						try
						{
							productId = billingResult.a();
							if ( productId == 0 )
							{
								billingAvailable = true;

								skuDetails = detailsList;
								if ( detailsList != null )
								{
									for ( SkuDetails k : detailsList )
									{
										detailsArray.put( new JSONObject( k.b() ) );
									}
								}
								else
								{
									productId = -3;
									strDebugInfo =  "<>";
								}
							}
							else
							{
								strDebugInfo =  "BillingResult returned a non-zero value";

								if ( productId == 3 )
								{
									billingAvailable = false;
								}
							}
						}
						catch ( JSONException e )
						{
							productId = -2;
							strDebugInfo = e.getMessage();
							if ( strDebugInfo == null )
							{
								strDebugInfo = "No description";
							}
						}
						catch ( Exception e )
						{
							productId = -5;
							strDebugInfo = e.getMessage();
							if ( strDebugInfo == null )
							{
								strDebugInfo = "No description";
							}
						}
						synchronized ( productUpdates )
						{
							productUpdates.set( detailsArray.toString(), strDebugInfo, productId );
						}
					}
				} );
			}
		}
	}

	/**
	 * Order matters: details are requested first, then existing purchases, then the deferred buy;
	 * the deferred id is cleared even when no client exists.
	 */
	private void updateAfterConnection()
	{
		if ( !isGooglePlayConfig() )
		{
			return;
		}

		if ( billingClient != null )
		{
			updateDetailsImplementation();
			billingClient.queryPurchasesAsync( "inapp", PurchaseManagerGoogle.this );
		}

		if ( !purchaseRequested.isEmpty() )
		{
			if ( billingClient != null )
			{
				buyProductImplementation( purchaseRequested );
			}
			purchaseRequested = "";
		}
	}

	@Override
	protected boolean arePaymentsAvailableImplementation()
	{
		return (paymentsAvailable && billingAvailable && serviceConnected) && isGooglePlayConfig();

	}

	@Override
	protected void buyProductImplementation( String productName )
	{
		if ( !isGooglePlayConfig() )
		{
			return;
		}

		// With no client yet, the request is saved for updateAfterConnection and not counted as
		// active.
		if ( billingClient == null )
		{
			purchaseRequested = productName;
			return;
		}

		synchronized (this)
		{
			// Raised before the asynchronous query; processPurchases lowers it once per call,
			// never below zero.
			activeTransactionCount++;
		}

		List<String> skuList = new ArrayList<>();
		skuList.add( productName );
		SkuDetailsParams.Builder sQPb = SkuDetailsParams.c();

		sQPb.setSkusList( skuList );
		sQPb.setType( "inapp" );

		// Launches a flow for each returned detail. A launch exception queues a failure carrying
		// the message, with code left at 0.
		billingClient.querySkuDetailsAsync( sQPb.a(), (skuDetailsResult, skuDetailsList) -> {
			if ( skuDetailsList != null )
			{
				for ( int i = 0; i < skuDetailsList.size(); ++i )
				{
					BillingProductFailed pbe = new PurchaseManager.BillingProductFailed();
					pbe.setProductId(skuDetailsList.get(i).c());
					try
					{
						BillingFlowParams.Builder e = BillingFlowParams.b();
						e.setSkuDetails(skuDetailsList.get(i));
						BillingFlowParams flowParams = e.a();

						billingClient.launchBillingFlow(gameApp, flowParams);
					}
					catch ( Exception e )
					{
						pbe.setMessage( e.getMessage() );
						pbe.getMessage();
						pbe.getProductId();
						billingProductFailedList.add(pbe);
					}
				}
			}
		});
	}

	@Override
	public void doSignInAfterGoogleLogin()
	{
		if ( !isGooglePlayConfig() )
		{
			return;
		}

		// Reruns the post-connection steps when the service is connected but a details query has
		// cleared billingAvailable.
		if ( !billingAvailable && serviceConnected && billingClient != null )
		{
			updateAfterConnection();
		}
	}

	@Override
	protected void finishTransactionImplementation( String orderId )
	{
		if ( !isGooglePlayConfig() )
		{
			return;
		}

		// Consumes only the first entry whose orderId field matches; the entry is removed later,
		// in onConsumeResponse.
		for ( int i = 0; i < pendingTransactions.size(); ++i )
		{
			final PurchaseInfo purchaseInfo = pendingTransactions.get( i );

			if ( orderId.equals( purchaseInfo.orderId ) )
			{
				consumeProduct( purchaseInfo );
				break;
			}
		}
	}

	@Override
	public String getProductDetailsImplementation( String skuID )
	{
		if ( !isGooglePlayConfig() )
		{
			return "";
		}

		String logMsg = TAG + ".getProductDetailsImplementation: " + skuID;
		List< SkuDetails > detailsList = skuDetails;
		if ( detailsList == null )
		{
			return "";
		}

		for ( SkuDetails details : detailsList )
		{
			if ( details.c().equals( skuID ) )
			{
				return details.a();
			}
		}

		return "";
	}

	@Override
	public void init()
	{
		if ( !isGooglePlayConfig() )
		{
			return;
		}

		// Does nothing while a client exists; flags start with billingAvailable true and the other
		// two false until setup succeeds.
		if ( billingClient == null )
		{
			billingAvailable = true;
			serviceConnected = false;
			paymentsAvailable = false;

			BillingClient.Builder b;

			b = BillingClient.newBuilder( gameApp );

			b.b();
			b.setListener( this );

			billingClient = b.a();

			billingClient.startConnection(new BillingClientStateListener()
			{
				@Override
				public void onBillingSetupFinished(BillingResult result)
				{
					if ( !isGooglePlayConfig() )
					{
						return;
					}

					// Only a zero result marks the service connected, yet updateAfterConnection
					// runs for every result.
					if ( result.a() == 0 )
					{
						serviceConnected = true;
						paymentsAvailable = true;
					}

					SmashActivity.getInstance().runOnUiThread(() -> {
						updateAfterConnection();
					});
				}

				@Override
				public void b()
				{
					if ( !isGooglePlayConfig() )
					{
						return;
					}

					// With the client cleared, later buys are deferred into purchaseRequested and
					// updateDetailsImplementation reports -101.
					billingClient = null;
					serviceConnected = false;
				}
			} );
		}
	}

	@Override
	public boolean isBillingAvailable()
	{
		return billingAvailable && isGooglePlayConfig();
	}

	@Override
	public boolean isConnectionBindSuccessful()
	{
		return serviceConnected && isGooglePlayConfig();
	}

	@Override
	public void onConsumeResponse( BillingResult result, String purchaseToken )
	{
		// The && short-circuits, so a nonzero result leaves the purchase pending for a later
		// finishTransaction.
		if ( result.a() == 0 && removePendingTransaction( purchaseToken ) )
		{
			String str = "Consumed product: purchaseToken: " + purchaseToken;
		}
		else
		{
			String str = "Failed to consume product: purchaseToken: " + purchaseToken;
		}
	}

	@Override
	public void onDestroy()
	{
		if ( !isGooglePlayConfig() )
		{
			return;
		}

		super.onDestroy();

		return;

	}
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List< Purchase > purchaseList)
	{
		processPurchases( billingResult, purchaseList );
	}

	@Override
	public void onQueryPurchasesResponse(BillingResult billingResult, List< Purchase > purchaseList)
	{
		processPurchases( billingResult, purchaseList );
	}

	/**
	 * Each product id in each purchase yields at most one queued entry. State 2 goes to pending
	 * and state 1 to purchases. State 0, or an id isValidItem rejects, queues a failure with code
	 * 0. Entries with an empty package name, id or token are dropped. An exception sets a message
	 * but queues nothing. A result of 1 queues one cancellation with an empty id.
	 */
	public void processPurchases( BillingResult billingResult, List< Purchase > purchaseList )
	{
		if ( !isGooglePlayConfig() )
		{
			return;
		}

		if ( billingResult.a() == 0 )
		{
			for ( Purchase purchase : purchaseList )
			{
				String packageName = purchase.e();

				for ( String str : purchase.f() )
				{
					PurchaseManager.BillingProductFailed pbe = new PurchaseManager.BillingProductFailed();
					pbe.setCode( billingResult.a() );

					try
					{
						if ( str != null )
						{
							pbe.setProductId( str );
						}

						if ( !packageName.isEmpty() )
						{
							final String originalJson = purchase.a();
							final String purchaseToken = purchase.d();
							int purchaseState = purchase.c();

							boolean result = false;

							if ( str != null && !str.isEmpty() && !purchaseToken.isEmpty() )
							{
								PurchaseManager.PurchaseInfo purchaseInfo = new PurchaseManager.PurchaseInfo();
								// orderId is filled from a(), and finishTransactionImplementation
								// matches against this value.
								purchaseInfo.orderId = originalJson;
								purchaseInfo.productId = str;
								purchaseInfo.originalJson = purchase.b();
								purchaseInfo.packageName = packageName;
								purchaseInfo.purchaseToken = purchaseToken;
								purchaseInfo.isConsumable = true;

								if ( isValidItem( str ) )
								{
									// purchase state: 1 purchased, 2 pending, 0 unspecified
									switch (purchaseState)
									{
										case 2:
											billingProductPendingList.add( purchaseInfo );
											result = true;
											break;
										case 1:
											purchases.add( purchaseInfo );
											result = true;
											break;
										case 0:
											pbe.setMessage("Unspecified state");
											break;
									}
								}

								if ( !result )
								{
									billingProductFailedList.add( pbe );
								}
							}
						}
					}
					catch (Exception e)
					{
						pbe.setMessage( e.getMessage() );
					}
				}
			}
		}
		else if ( billingResult.a() == 1 )
		{
			canceledList.add( "" );
		}
		else
		{
			String str = "processPurchases error: " + billingResult.a();

		}
		synchronized (this)
		{
			// Decrements for every call, including purchase-query responses, with a floor at zero.
			activeTransactionCount = Math.max(activeTransactionCount - 1, 0);
		}
	}

	@Override
    protected void setAccountIdImplementation(final String accountId)
    {
   		// Only stored; no other method shown reads it.
   		accountID = accountId;
    }

	@Override
	protected void updateDetailsImplementation()
	{
		if ( !isGooglePlayConfig() )
		{
			return;
		}

		if ( billingClient == null )
		{
			int code = serviceConnected ? ERROR_CODE_NO_CONNECTION : ERROR_CODE_FAILED_TO_BIND;
			synchronized ( productUpdates )
			{
				productUpdates.set("", "No Billing service available", code);
			}

			return;
		}
		else
		{
			listAvailableSKUs();
			return;
		}
	}

	/**
	 * Always returns true, so every guard calling it passes.
	 */
	private static boolean isGooglePlayConfig()
	{
		return true;
	}

}
