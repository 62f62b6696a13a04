// Stand-in for the help-desk SDK's issue states (NEW and IN_PROGRESS are open).
package com.helpshift.conversation.dto;

public enum IssueState {
    NEW,
    IN_PROGRESS,
    RESOLVED,
    REJECTED
}
