// Stand-in for the help-desk SDK's open conversation: which stored conversation it is and which
// it keeps up to date itself.
package com.helpshift.conversation.activeconversation;

import com.helpshift.conversation.activeconversation.model.ConversationDM;

public class ActiveConversation {

    private final ConversationDM conversation;

    public ActiveConversation(ConversationDM conversation) {
        this.conversation = conversation;
    }

    /** Whether this open conversation handles the given one: it is this one and still active. */
    public boolean handlesConversation(ConversationDM other) {
        return isSameConversation(other) && conversation.isOpen();
    }

    /** Whether the given conversation is this one (same id). */
    public boolean isSameConversation(ConversationDM other) {
        return conversation.localId.equals(other.localId);
    }
}
