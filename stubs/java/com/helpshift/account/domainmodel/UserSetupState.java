// Stand-in for the help-desk SDK's user-setup states.
package com.helpshift.account.domainmodel;

public enum UserSetupState {
    NON_STARTED,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
