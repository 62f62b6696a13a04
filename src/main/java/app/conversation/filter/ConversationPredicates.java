/*
 * Builds Filter instances over ConversationDM. Each one is an anonymous class whose matches makes
 * a single call on either the element or a captured ActiveConversation.
 */
package app.conversation.filter;

import app.util.Filter;

import com.helpshift.conversation.activeconversation.ActiveConversation;
import com.helpshift.conversation.activeconversation.model.ConversationDM;

public class ConversationPredicates {

    /**
     * Negates handlesConversation, so matches returns true for elements the given conversation
     * does not handle. The conversation is captured and queried on every matches call, not once at
     * creation.
     */
    public static Filter<ConversationDM> notHandled(final ActiveConversation conversation) {
        return new Filter<ConversationDM>() {
            @Override
            public boolean matches(ConversationDM element) {
                return !conversation.handlesConversation(element);
            }
        };
    }

    public static Filter<ConversationDM> isActive() {
        return new Filter<ConversationDM>() {
            @Override
            public boolean matches(ConversationDM element) {
                // Delegates entirely to the element's own isOpen. The filter holds no state, so
                // every call to isActive returns an equivalent new object.
                return element.isOpen();
            }
        };
    }

    public static Filter<ConversationDM> matchesConversation(final ActiveConversation conversation) {
        return new Filter<ConversationDM>() {
            @Override
            public boolean matches(ConversationDM element) {
                return conversation.isSameConversation(element);
            }
        };
    }
}
