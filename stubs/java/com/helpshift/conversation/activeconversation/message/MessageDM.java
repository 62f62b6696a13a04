// Stand-in for the help-desk SDK's message: its conversation id and created-at time.
package com.helpshift.conversation.activeconversation.message;

import com.helpshift.common.util.DateUtil;

public class MessageDM {

    public Long conversationLocalId;
    private final String createdAt;

    public MessageDM(Long conversationId, String createdAt) {
        this.conversationLocalId = conversationId;
        this.createdAt = createdAt;
    }

    public MessageDM(MessageDM other) {
        this(other.conversationLocalId, other.createdAt);
    }

    public long getEpochCreatedAtTime() {
        return DateUtil.toEpochTime(createdAt);
    }
}
