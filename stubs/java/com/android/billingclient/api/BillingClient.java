// Stand-in for Google Play Billing's BillingClient: a store on this device that never charges.
// The setup succeeds, product details come from the store's own small catalogue, the purchase
// flow always ends as canceled by the user, and the only way to own a product is a test's own
// call to grantPurchaseForTest. Every answer reaches its listener later, on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;
    private static final int SERVICE_DISCONNECTED = -1;

    /** The store's catalogue of one-time ("inapp") products: product id to price text. */
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();
    static {
        CATALOGUE.put("coins_small", "$0.99");
        CATALOGUE.put("coins_large", "$4.99");
        CATALOGUE.put("starter_pack", "$9.99");
    }

    /** Products owned on this device, oldest first. */
    private static final List<Owned> owned = new ArrayList<>();
    private static volatile boolean unavailable;
    private static final Random random = new Random();

    private static final class Owned {
        final String productId;
        final int state;
        final String token;
        final String orderId;
        final long time;

        Owned(String productId, int state) {
            this.productId = productId;
            this.state = state;
            this.token = UUID.randomUUID().toString();
            this.orderId = String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000),
                random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
            this.time = System.currentTimeMillis();
        }
    }

    private final Context context;
    private final f purchasesUpdatedListener;
    private boolean connected;

    private BillingClient(Context context, f listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private boolean pendingPurchases;
        private f listener;

        private Builder(Context context) {
            this.context = context;
        }

        /** enablePendingPurchases */
        public Builder b() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(f listener) {
            this.listener = listener;
            return this;
        }

        /** build: a listener and pending-purchase support are required, as in the real client. */
        public BillingClient a() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            int code = unavailable ? BILLING_UNAVAILABLE : OK;
            connected = code == OK;
            listener.onBillingSetupFinished(new BillingResult(code));
        });
    }

    /** Details for the asked products that the catalogue sells; unknown ids are left out. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        final int code = status();
        post(() -> {
            if (code != OK) {
                listener.onSkuDetailsResponse(new BillingResult(code), null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            if ("inapp".equals(params.type)) {
                for (String sku : params.skus) {
                    if (CATALOGUE.containsKey(sku)) {
                        details.add(detailsOf(sku));
                    }
                }
            }
            listener.onSkuDetailsResponse(new BillingResult(OK), details);
        });
    }

    /**
     * Opens the purchase flow, which the user leaves without paying: the purchases-updated
     * listener hears USER_CANCELED with no purchases.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int code = status();
        if (code != OK) {
            return new BillingResult(code);
        }
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        return new BillingResult(OK);
    }

    /** The products owned on this device (those a test granted and nobody consumed). */
    public void queryPurchasesAsync(String skuType, e_2 listener) {
        final int code = status();
        post(() -> {
            List<Purchase> purchases = new ArrayList<>();
            if (code == OK && "inapp".equals(skuType)) {
                synchronized (owned) {
                    for (Owned o : owned) {
                        purchases.add(purchaseOf(o));
                    }
                }
            }
            listener.onQueryPurchasesResponse(new BillingResult(code), purchases);
        });
    }

    /** Consuming an owned purchase's token removes it; any other token fails with ITEM_NOT_OWNED. */
    public void consumeAsync(ConsumeParams params, d_2 listener) {
        final int status = status();
        post(() -> {
            int code = status;
            if (code == OK) {
                code = ITEM_NOT_OWNED;
                synchronized (owned) {
                    for (Owned o : owned) {
                        if (o.token.equals(params.purchaseToken)) {
                            owned.remove(o);
                            code = OK;
                            break;
                        }
                    }
                }
            }
            listener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
        });
    }

    /** Calls made before the setup answer has arrived find the service disconnected, as in the real client. */
    private int status() {
        if (unavailable) {
            return BILLING_UNAVAILABLE;
        }
        return connected ? OK : SERVICE_DISCONNECTED;
    }

    private static SkuDetails detailsOf(String sku) {
        String price = CATALOGUE.get(sku);
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", "inapp");
            json.put("price", price);
            json.put("price_amount_micros", Math.round(Double.parseDouble(price.substring(1)) * 1000000));
            json.put("price_currency_code", "USD");
            json.put("title", sku.replace('_', ' '));
            json.put("description", sku.replace('_', ' '));
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Purchase purchaseOf(Owned o) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", o.orderId);
            json.put("packageName", context.getPackageName());
            json.put("productId", o.productId);
            json.put("purchaseTime", o.time);
            json.put("purchaseState", o.state);
            json.put("purchaseToken", o.token);
            json.put("quantity", 1);
            json.put("acknowledged", false);
            return new Purchase(json.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ---- Calls for tests, which play the store's side ----

    /**
     * Makes this device own a catalogue product in the given state (1 purchased, 2 pending,
     * 0 unspecified), as if paid outside the app. The only way to own anything. Returns the
     * purchase token.
     */
    public static String grantPurchaseForTest(String productId, int purchaseState) {
        if (!CATALOGUE.containsKey(productId)) {
            throw new IllegalArgumentException("Not in the store's catalogue: " + productId);
        }
        Owned o = new Owned(productId, purchaseState);
        synchronized (owned) {
            owned.add(o);
        }
        return o.token;
    }

    /** The product ids owned on this device, oldest first. */
    public static List<String> ownedProductsForTest() {
        List<String> ids = new ArrayList<>();
        synchronized (owned) {
            for (Owned o : owned) {
                ids.add(o.productId);
            }
        }
        return ids;
    }

    /** While set, billing is unavailable on this device: every call answers BILLING_UNAVAILABLE (3). */
    public static void setUnavailableForTest(boolean isUnavailable) {
        unavailable = isUnavailable;
    }

    /** Forgets owned products and makes billing available again. */
    public static void resetForTest() {
        synchronized (owned) {
            owned.clear();
        }
        unavailable = false;
    }
}
