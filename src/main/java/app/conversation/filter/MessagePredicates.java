/*
 * Provides a Filter factory over MessageDM keyed on creation time; afterTime captures its bound
 * and compares it with each message's epoch timestamp.
 */
package app.conversation.filter;

import app.util.Filter;

import com.helpshift.conversation.activeconversation.message.MessageDM;

public class MessagePredicates {

    public static Filter<MessageDM> afterTime(final long createdAt) {
        return new Filter<MessageDM>() {
            @Override
            public boolean matches(MessageDM element) {
                // Inclusive bound: an element whose getEpochCreatedAtTime() equals createdAt passes.
                return element.getEpochCreatedAtTime() >= createdAt;
            }
        };
    }
}
