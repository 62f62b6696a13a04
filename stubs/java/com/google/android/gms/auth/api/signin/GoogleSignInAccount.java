// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

/**
 * Holds the four values given to a public constructor, which the real Play services class does not
 * offer.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;
    private final String serverAuthCode;

    public GoogleSignInAccount(String id, String displayName, String email, String serverAuthCode) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
