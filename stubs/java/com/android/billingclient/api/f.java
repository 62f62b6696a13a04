// Stand-in for Google Play Billing's PurchasesUpdatedListener (obfuscated as f): results of the
// purchase flow.
package com.android.billingclient.api;

import java.util.List;

public interface f {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
