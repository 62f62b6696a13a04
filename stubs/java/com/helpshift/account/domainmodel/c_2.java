// Stand-in for the help-desk SDK's user: its local id (q()) and the auth token its requests carry.
package com.helpshift.account.domainmodel;

public class c_2 {

    private final Long localId;
    private final String authToken;

    public c_2(Long localId, String authToken) {
        this.localId = localId;
        this.authToken = authToken;
    }

    public Long q() {
        return localId;
    }

    /** Null when the user has no token. */
    public String getAuthToken() {
        return authToken;
    }
}
