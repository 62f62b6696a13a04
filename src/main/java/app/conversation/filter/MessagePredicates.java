package app.conversation.filter;

import app.util.Filter;

import com.helpshift.conversation.activeconversation.message.o;

public class MessagePredicates {

    public static Filter<o> afterTime(final long createdAt) {
        return new Filter<o>() {
            @Override
            public boolean matches(o element) {
                // Inclusive bound: an element whose d() equals createdAt passes.
                return element.d() >= createdAt;
            }
        };
    }
}
