// Stand-in for the help-desk SDK's request for an older page: the created-at text of the oldest shown
// conversation and of its oldest shown message.
package com.helpshift.conversation.activeconversation;

public class PageCursor {

    public final String conversationCreatedAt;
    public final String messageCreatedAt;

    public PageCursor(String conversationCreatedAt, String messageCreatedAt) {
        this.conversationCreatedAt = conversationCreatedAt;
        this.messageCreatedAt = messageCreatedAt;
    }
}
