package app.conversation.filter;

import app.util.Filter;

import com.helpshift.conversation.activeconversation.b_2;
import com.helpshift.conversation.activeconversation.l.a_2;

/**
 * Each filter keeps the conversation it was given and queries it on every match, not once when the
 * filter is built.
 */
public class ConversationPredicates {

    public static Filter<a_2> notHandled(final b_2 conversation) {
        return new Filter<a_2>() {
            @Override
            public boolean matches(a_2 element) {
                return !conversation.q(element);
            }
        };
    }

    public static Filter<a_2> isActive() {
        return new Filter<a_2>() {
            @Override
            public boolean matches(a_2 element) {
                return element.f();
            }
        };
    }

    public static Filter<a_2> matchesConversation(final b_2 conversation) {
        return new Filter<a_2>() {
            @Override
            public boolean matches(a_2 element) {
                return conversation.E(element);
            }
        };
    }
}
