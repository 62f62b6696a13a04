// Stand-in for the help-desk SDK's history answer: a page of conversations with their messages
// and whether older ones remain on the server.
package com.helpshift.conversation.dto;

import com.helpshift.conversation.activeconversation.model.ConversationDM;

import java.util.List;

public class ConversationHistory {

    public final List<ConversationDM> conversations;
    public final boolean hasOlderMessages;

    public ConversationHistory(List<ConversationDM> conversations, boolean hasOlderMessages) {
        this.conversations = conversations;
        this.hasOlderMessages = hasOlderMessages;
    }
}
