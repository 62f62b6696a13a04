// Stand-in for Google Play Billing's BillingResult: the response code of a billing call.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The response code: 0 OK, 1 user canceled, 3 billing unavailable, 8 item not owned, -1 service disconnected. */
    public int a() {
        return responseCode;
    }
}
