// Stand-in for Google Play Billing's BillingClientStateListener (connection setup and loss).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    /** The billing service disconnected. */
    void b();
}
