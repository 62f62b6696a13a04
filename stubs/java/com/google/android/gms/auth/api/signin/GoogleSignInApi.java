// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi, with
// the extras of the sign-in activity's result that it reads.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {

    // Extras of the sign-in activity's result. An account id means the user signed in (with the
    // other account extras); otherwise the status code tells why not (12501: the user canceled).
    String EXTRA_ACCOUNT_ID = "com.google.android.gms.auth.ACCOUNT_ID";
    String EXTRA_DISPLAY_NAME = "com.google.android.gms.auth.DISPLAY_NAME";
    String EXTRA_EMAIL = "com.google.android.gms.auth.EMAIL";
    String EXTRA_SERVER_AUTH_CODE = "com.google.android.gms.auth.SERVER_AUTH_CODE";
    /** int, a CommonStatusCodes / GoogleSignInStatusCodes value. */
    String EXTRA_STATUS_CODE = "com.google.android.gms.auth.STATUS_CODE";

    /**
     * Null when data is null or carries neither an account nor a status. A signed-in account
     * becomes the last signed-in account, as the sign-in activity stores it.
     */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
