// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth: the entry to the
// sign-in API that reads a sign-in activity's result.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.internal.SignInHub;

public final class Auth {

    public static final GoogleSignInApi GoogleSignInApi = new SignInHub();

    private Auth() {
    }
}
