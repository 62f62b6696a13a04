// Stand-in for the help-desk SDK's message: its conversation id (h) and created-at time (d()).
package com.helpshift.conversation.activeconversation.message;

public class o {

    public Long h;
    private final String createdAt;

    public o(Long conversationId, String createdAt) {
        this.h = conversationId;
        this.createdAt = createdAt;
    }

    public o(o other) {
        this(other.h, other.createdAt);
    }

    public long d() {
        return com.helpshift.common.util.b_2.c(createdAt);
    }
}
