// Stand-in for Google Play Billing's ConsumeParams: the purchase token to consume.
package com.android.billingclient.api;

public final class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** newBuilder */
    public static Builder b() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        private Builder() {
        }

        /** setPurchaseToken */
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** build */
        public ConsumeParams a() {
            // A token left unset stays null here; Play Billing's build throws instead.
            return new ConsumeParams(purchaseToken);
        }
    }
}
