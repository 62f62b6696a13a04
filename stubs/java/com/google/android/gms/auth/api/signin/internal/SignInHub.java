// Stand-in for Google Play services' sign-in internals (the sign-in activity's stored account and
// the reader of its result): the last signed-in account, kept in memory.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class SignInHub implements GoogleSignInApi {

    /**
     * Held only in memory, so it is gone once the process ends; Play services keeps the last
     * signed-in account in storage across restarts.
     */
    private static volatile GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInAccount getLastSignedInAccount() {
        return lastSignedInAccount;
    }

    /** Forgets the last signed-in account. */
    public static void signOut() {
        lastSignedInAccount = null;
    }

    @Override
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String accountId = data.getStringExtra(EXTRA_ACCOUNT_ID);
        if (accountId != null) {
            GoogleSignInAccount account = new GoogleSignInAccount(accountId,
                    data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL),
                    data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
            lastSignedInAccount = account;
            return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
        }
        if (data.hasExtra(EXTRA_STATUS_CODE)) {
            return new GoogleSignInResult(null, new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0)));
        }
        return null;
    }
}
