// Stand-in for Google Play Billing's ConsumeResponseListener (obfuscated as d_2): answer to
// consumeAsync.
package com.android.billingclient.api;

public interface d_2 {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
