// Stand-in for Google Play Billing's Purchase: one owned product, read from its JSON.
package com.android.billingclient.api;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String originalJson;
    private final JSONObject parsed;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.parsed = new JSONObject(originalJson);
    }

    /** The order id. */
    public String a() {
        return parsed.optString("orderId");
    }

    /** The original JSON. */
    public String b() {
        return originalJson;
    }

    /** The purchase state: 0 unspecified, 1 purchased, 2 pending. */
    public int c() {
        return parsed.optInt("purchaseState", 0);
    }

    /** The purchase token. */
    public String d() {
        return parsed.optString("purchaseToken");
    }

    /** The package name of the app the purchase belongs to. */
    public String e() {
        return parsed.optString("packageName");
    }

    /** The product ids in this purchase. */
    public ArrayList<String> f() {
        ArrayList<String> products = new ArrayList<>();
        if (parsed.has("productId")) {
            products.add(parsed.optString("productId"));
        }
        return products;
    }
}
