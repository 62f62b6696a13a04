/*
 * Bridges a store-specific billing subclass and native game code. Static entry points forward to
 * one registered instance. Billing callbacks, which may run on any thread, queue purchases,
 * failures, pending items, cancellations and one product-details result on that instance.
 * updateBeforeFrame drains those queues and hands each item to a native method. Reported purchases
 * stay in pendingTransactions until the subclass finishes them. A subclass constructor must run
 * before any static call, because each static call dereferences instance.
 */
package com.evromex.utils;

import com.evromex.rumblestars.SmashActivity;

import java.util.Vector;

@SuppressWarnings("WeakerAccess")
public abstract class PurchaseManager
{
	/* Constants */
	private static final int MAX_PURCHASE_LIST_SIZE = 100;
	protected static final int MAX_QUERY_SKU = 20;

	/* Variables */
	private static final String TAG = "PurchaseManager";
	/**
	 * Set by the constructor, so the last manager constructed wins; onDestroy nulls it, and any
	 * static call after that throws NullPointerException.
	 */
	private static PurchaseManager instance;

	/**
	 * Read under the instance's own monitor in isWaitingForTransaction, so writers must lock the
	 * same object.
	 */
	protected int activeTransactionCount;

	/**
	 * Drained before the native-created check, so these strings reach native code even before
	 * billing exists there.
	 */
	protected final Vector<String> purchasingEvents = new Vector<>();
	/**
	 * Purchases waiting to be reported; each moves to pendingTransactions once
	 * billingProductBought is called.
	 */
	protected final Vector<PurchaseInfo> purchases = new Vector<>();
	protected final Vector< BillingProductFailed > billingProductFailedList = new Vector<>();
	protected final Vector< PurchaseInfo > billingProductPendingList = new Vector<>();
	protected final Vector< String > canceledList = new Vector<>();
	/**
	 * A single slot rather than a queue: a newer set overwrites an update that has not yet been
	 * drained; guarded by locking the object itself.
	 */
	protected final ProductUpdates productUpdates = new ProductUpdates();
	
	/**
	 * Registered product ids, guarded by locking the vector; an empty list makes isValidItem
	 * accept any non-empty id.
	 */
	protected final Vector<String> mSKUs = new Vector<>();
	/**
	 * Purchases already reported but not yet finished, kept in arrival order.
	 */
	protected final Vector<PurchaseInfo> pendingTransactions = new Vector<>();

	/**
	 * When false, updateBeforeFrame still forwards events and detail updates but holds every
	 * purchase-related queue.
	 */
	private boolean transactionsEnabled = true;

	protected final SmashActivity gameApp;

	/**
	 * One-shot flag: the next updateBeforeFrame passes marketPlace to native code and clears it.
	 */
	protected boolean updateMarketplace;
	protected String marketPlace = "";

	/* Structures */
	protected static class ProductUpdates
	{
		private String code;
		private String message;
		/**
		 * -1 is the empty marker that reset installs; any other value counts as a pending update.
		 */
		private int productId;

		protected ProductUpdates()
		{
			reset();
		}

		/**
		 * Returns the int field, while getProductId returns the string field code.
		 */
		protected int getCode()
		{
			return productId;
		}

		protected String getMessage()
		{
			return message;
		}

		protected String getProductId()
		{
			return code;
		}

		/**
		 * Any nonzero value counts, including -1, but updateBeforeFrame only asks after
		 * hasPendingUpdate is true.
		 */
		protected boolean hasError()
		{
			return productId != 0;
		}

		protected boolean hasPendingUpdate()
		{
			// False only in the exact reset state ("", "", -1); for example, set("", "x", -1)
			// still reports pending.
			return !code.isEmpty() || !message.isEmpty() || productId != -1;
		}

		protected void set(String code, String message, int productId)
		{
			// Nulls become empty strings, so hasPendingUpdate can call isEmpty without a null
			// check.
			this.code = code == null ? "" : code;
			this.message = message == null ? "" : message;
			this.productId = productId;
		}

		protected void reset()
		{
			set("", "", -1);
		}

		/**
		 * Snapshot constructor, so updateBeforeFrame can release the lock before calling native
		 * code.
		 */
		protected ProductUpdates( ProductUpdates p )
		{
			set( p.code, p.message, p.productId );
		}
	}

	/* Functions */
	protected PurchaseManager(SmashActivity activity)
	{
		gameApp = activity;
		instance = this;
	}

	@SuppressWarnings("SameParameterValue")
	public static void addProduct(final String sku, final String title, final int type, final int quantity, final String message)
	{
	}

	/**
	 * Duplicates are ignored, so calling this repeatedly with one id keeps a single entry.
	 */
	public static void addSku(final String sku)
	{
		synchronized (instance.mSKUs) {
			if (!instance.mSKUs.contains(sku)) {
				instance.mSKUs.add(sku);
			}
		}

	}

	@SuppressWarnings("ConstantConditions")
	protected void addSkuImplementation(final String sku, final String title, final int type, final int quantity, final String message)
	{
	}

	public static boolean arePaymentsAvailable()
	{
		return instance.arePaymentsAvailableImplementation();
	}

	protected abstract boolean arePaymentsAvailableImplementation();

	/**
	 * Drops index 0 when full, so the size never exceeds 100 and the oldest unfinished purchase is
	 * lost first.
	 */
	private void addPendingTransaction( final PurchaseInfo purchaseInfo )
	{
		if ( pendingTransactions.size() >= MAX_PURCHASE_LIST_SIZE )
		{
			pendingTransactions.remove( 0 );
		}

		pendingTransactions.add( purchaseInfo );
	}

	public static void buyProduct(final String productName)
	{
		instance.buyProductImplementation(productName);
	}

	protected abstract void buyProductImplementation(String productName);

	public static native void billingSetMarketplace( String marketplace );

	public static native boolean isCppBillingCreated();

	public static native void billingProductBought(String orderId, String productID, String receipt, String signature, String purchaseToken, boolean isConsumable);

	public static native void billingProductFailed(String productID, String event, int productId );

	public static native void billingProductPending( String productID );

	public static native void billingProductCanceled( String productID );

	public static native void billingKunlunPurchaseWindowClosed( String orderId, String productID, int timeoutMs );

	public abstract int GetPurchaseRequestCode();

	public abstract void init();

	public abstract boolean isBillingAvailable();

	public abstract boolean isConnectionBindSuccessful();

	public void onResume()
	{
	}

	/**
	 * Remove a pending transaction from the notification queue
	 *
	 * @param purchaseToken Used to track the order
	 */
	protected boolean removePendingTransaction( String purchaseToken )
	{
		// Removes only the first entry whose token matches. Removing inside the loop does not
		// disturb the iterator, because the method returns right after.
		for ( PurchaseInfo purchase : pendingTransactions )
		{
			if ( purchase.purchaseToken.equals( purchaseToken ) )
			{
				pendingTransactions.remove( purchase );
				return true;
			}
		}		
		
		return false;
	}

	protected void removePendingTransaction( int index )
	{
		pendingTransactions.remove( index );
	}

	public static void finishTransaction( String orderId )
	{
		instance.finishTransactionImplementation( orderId );
	}

	protected abstract void finishTransactionImplementation(String orderId);

	public static String getProductDetails( String skuID )
	{
		return instance.getProductDetailsImplementation( skuID );
	}

	protected abstract String getProductDetailsImplementation( String skuID );

	public int getSkuCount()
	{
		return mSKUs.size();
	}

	/**
	 * True while a buy request is outstanding or any reported purchase is still unfinished.
	 */
	public static boolean isWaitingForTransaction()
	{
		boolean shouldWait = false;
		synchronized (instance) {
			shouldWait = instance.activeTransactionCount > 0;
		}
		// transactions delivered but not yet finished also count as waiting
		shouldWait |= !instance.pendingTransactions.isEmpty();
		return shouldWait;
	}

	/**
	 * Puts unfinished purchases back into the report queue so native code receives them again on
	 * the next frame.
	 */
	private void recreated()
	{
		instance.purchases.addAll( instance.pendingTransactions );
		instance.pendingTransactions.clear();
	}

	@SuppressWarnings("UnusedParameters")
	public void doSignInAfterGoogleLogin()
	{
	}
	
    public static void setAccountId(final String accountId)
    {
        instance.setAccountIdImplementation(accountId);
    }

    @SuppressWarnings("unused")
    protected void setAccountIdImplementation(final String accountId)
    {
    }
	
	/**
	 * Does nothing if already enabled; otherwise it replays pending transactions through
	 * recreated.
	 */
	public static void startBillingTransactions()
	{
		if ( !instance.transactionsEnabled )
		{
			instance.transactionsEnabled = true;
			instance.recreated();
		}
	}

	public static void stopBillingTransactions()
	{
		instance.transactionsEnabled = false;
	}

	public static void updateDetails()
	{
		instance.updateDetailsImplementation();
	}

	protected abstract void updateDetailsImplementation();

	protected boolean isTransactionsEnabled()
	{
		return transactionsEnabled;
	}
	
	/**
	 * Rejects null or empty ids, and accepts any id when no SKUs are registered.
	 */
	protected boolean isValidItem(final String p) {
		if (p==null || p.isEmpty())
		{
			return false;
		}
		synchronized (mSKUs) {
			return mSKUs.isEmpty() || mSKUs.contains(p);
		}
	}

	public void updateBeforeFrame()
	{
	    // Counts are taken before each drain, so items added by other threads mid-loop wait for
	    // the next call; removing index 0 keeps arrival order.
	    int numEvents = purchasingEvents.size();
	    for ( int i=0;i<numEvents;i++ )
		{
			final String event = purchasingEvents.remove( 0 );
	        sendPurchasingEvent( event );
		}

		// Everything below needs the native billing object, so the queues keep their items until
		// it exists.
		if ( !isCppBillingCreated() )
		{
			return;
		}

		if ( updateMarketplace )
		{
			updateMarketplace = false;

			billingSetMarketplace( marketPlace );
		}

		// Copies and resets under the lock so a callback can store a new result while the copy is
		// forwarded.
		ProductUpdates pu = null;
		synchronized ( productUpdates )
		{
			if ( productUpdates.hasPendingUpdate() )
			{
				pu = new ProductUpdates( productUpdates );
				productUpdates.reset();
			}
		}
		if ( pu != null )
		{
			// On error only the int code is passed; on success the string field (the details JSON
			// from the Google subclass) goes as skuId.
			if ( pu.hasError() )
			{
				String tmp = pu.getMessage();

				updateBillingProductDetails( "", "", pu.getCode() );
			}
			else
			{
				updateBillingProductDetails(pu.getProductId(), "", pu.getCode());
			}
		}

		if (!isTransactionsEnabled()) {
			return;
		}

		int numPurchaseEvents = purchases.size();
		for (int i = 0; i < numPurchaseEvents; ++i)
		{
			final PurchaseInfo purchase = purchases.remove( 0 );
			if ( purchase != null )
			{
				final String productId = purchase.productId;
				final String receipt = purchase.originalJson;
				final String signature = purchase.packageName;

				// The native receipt and signature slots receive originalJson and packageName
				// respectively.
				billingProductBought(purchase.orderId, purchase.productId, purchase.originalJson, purchase.packageName, purchase.purchaseToken, purchase.isConsumable );
				
				// Keeps the purchase until it is finished, so startBillingTransactions can replay
				// it.
				addPendingTransaction( purchase );
			}
		}

		int numBillingProductFailedEvents = billingProductFailedList.size();
		for ( int i = 0; i < numBillingProductFailedEvents; ++i )
		{
			final BillingProductFailed pbe = billingProductFailedList.remove( 0 );
			if ( pbe != null )
			{
				billingProductFailed( pbe.getProductId(), pbe.getMessage(), pbe.getCode() );
				
			}
		}

		int numBillingProductPendindEvents = billingProductPendingList.size();
		for ( int i = 0; i < numBillingProductPendindEvents; ++i )
		{
			final PurchaseInfo purchaseInfo = billingProductPendingList.remove( 0 );
			if ( purchaseInfo != null )
			{
				billingProductPending( purchaseInfo.productId );
			}
		}

		int numBillingProductCanceledEvents = canceledList.size();
		for ( int i = 0; i < numBillingProductCanceledEvents; ++i )
		{
			// Ids are forwarded as queued, including the empty string the Google subclass adds.
			final String tmpStr = canceledList.remove( 0 );
	
			billingProductCanceled( tmpStr );
		}
	}

	public static native void updateBillingProductDetails(String skuId, String message, int code);

	public static native void sendPurchasingEvent(String str);


	public void onDestroy()
	{
		instance = null;
	}

	/**
	 * An inner class, so each instance needs an enclosing manager; fields default to empty strings
	 * and consumable.
	 */
	public class PurchaseInfo
	{
		public String originalJson = "";
		public String productId = "";
		public String orderId = "";
		public String packageName = "";
		public String purchaseToken = "";
		public boolean isConsumable = true;
	}

	/**
	 * Setters ignore null, so getMessage and getProductId return an empty string when nothing was
	 * set; code defaults to 0.
	 */
	public class BillingProductFailed
	{
		private int code;
		private String productId = "";
		private String message = "";

		public int getCode()
		{
			return code;
		}

		public String getMessage()
		{
			return message;
		}

		public String getProductId()
		{
			return productId;
		}

		public void setCode( int _code )
		{
			code = _code;
		}

		public void setMessage( String _message )
		{
			if ( _message != null )
			{
				message = _message;
			}
		}

		public void setProductId( String _productId )
		{
			if ( _productId != null )
			{
				productId = _productId;
			}
		}
	}
}
