// Stand-in for Google Play Billing's SkuDetails: one store product, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails {
    private final String originalJson;
    private final JSONObject parsed;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.parsed = new JSONObject(originalJson);
    }

    /** The formatted price, e.g. "$0.99". */
    public String a() {
        return parsed.optString("price");
    }

    /** The original JSON. */
    public String b() {
        return originalJson;
    }

    /** The product id. */
    public String c() {
        return parsed.optString("productId");
    }
}
