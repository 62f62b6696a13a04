// Stand-in for the help-desk SDK's conversation: id, messages, hidden flag, issue state and type,
// created-at as text and as a number, and whether it is still open.
package com.helpshift.conversation.activeconversation.model;

import com.helpshift.common.util.DateUtil;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.dto.IssueState;

import java.util.ArrayList;
import java.util.List;

public class ConversationDM {

    public Long localId;
    public List<MessageDM> messages = new ArrayList<>();
    public boolean isHidden;
    public IssueState issueState;
    public String issueType;
    private final String createdAt;

    public ConversationDM(Long id, String createdAt, IssueState issueState, String issueType, boolean hidden) {
        this.localId = id;
        this.createdAt = createdAt;
        this.issueState = issueState;
        this.issueType = issueType;
        this.isHidden = hidden;
    }

    /** A copy with copies of the messages. */
    public ConversationDM(ConversationDM other) {
        this(other.localId, other.createdAt, other.issueState, other.issueType, other.isHidden);
        for (MessageDM message : other.messages) {
            messages.add(new MessageDM(message));
        }
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getEpochCreatedAtTime() {
        return DateUtil.toEpochTime(createdAt);
    }

    /** Whether the issue is still open. */
    public boolean isOpen() {
        return issueState == IssueState.NEW || issueState == IssueState.IN_PROGRESS;
    }

    /** Replaces the messages with a copy of the given list. */
    public void setMessages(List<MessageDM> messages) {
        this.messages = new ArrayList<>(messages);
    }
}
