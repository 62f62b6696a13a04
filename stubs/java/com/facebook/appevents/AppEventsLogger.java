// Stand-in for the Facebook Android SDK's com.facebook.appevents.AppEventsLogger: keeps the
// purchases it logs, for tests to read.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Currency;

public class AppEventsLogger {

    /** One logged purchase. */
    public static final class Purchase {
        public final BigDecimal amount;
        public final Currency currency;
        public final Bundle parameters;

        Purchase(BigDecimal amount, Currency currency, Bundle parameters) {
            this.amount = amount;
            this.currency = currency;
            this.parameters = parameters;
        }
    }

    private static final List<Purchase> loggedPurchases = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    /** Like the SDK, a null amount or currency is a developer error: nothing is logged. */
    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        if (purchaseAmount == null || currency == null) {
            return;
        }
        synchronized (loggedPurchases) {
            loggedPurchases.add(new Purchase(purchaseAmount, currency,
                    parameters != null ? new Bundle(parameters) : null));
        }
    }

    /** The purchases logged so far, oldest first; the list is live, so a test may clear it. */
    public static List<Purchase> getLoggedPurchases() {
        return loggedPurchases;
    }
}
