// Stand-in for Google Play Billing's PurchasesResponseListener (obfuscated as e_2): answer to
// queryPurchasesAsync.
package com.android.billingclient.api;

import java.util.List;

public interface e_2 {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
