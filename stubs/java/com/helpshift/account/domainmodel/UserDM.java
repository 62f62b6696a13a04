// Stand-in for the help-desk SDK's user: its local id and the auth token its requests carry.
package com.helpshift.account.domainmodel;

public class UserDM {

    private final Long localId;
    private final String authToken;

    public UserDM(Long localId, String authToken) {
        this.localId = localId;
        this.authToken = authToken;
    }

    public Long getLocalId() {
        return localId;
    }

    /** Null when the user has no token. */
    public String getAuthToken() {
        return authToken;
    }
}
