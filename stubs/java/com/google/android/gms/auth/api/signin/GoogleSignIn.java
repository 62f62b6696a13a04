// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.internal.SignInHub;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The account of the last successful sign-in, or null if none or signed out since. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return SignInHub.getLastSignedInAccount();
    }
}
