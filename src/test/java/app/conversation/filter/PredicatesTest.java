package app.conversation.filter;

import static org.junit.Assert.assertEquals;

import app.util.Filter;

import com.helpshift.conversation.activeconversation.b_2;
import com.helpshift.conversation.activeconversation.l.a_2;
import com.helpshift.conversation.activeconversation.message.o;
import com.helpshift.conversation.dto.IssueState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The conversation and message filters. */
public class PredicatesTest {

    private static <T> List<Boolean> matches(Filter<T> filter, List<T> elements) {
        List<Boolean> result = new ArrayList<>();
        for (T element : elements) {
            result.add(filter.matches(element));
        }
        return result;
    }

    @Test
    public void conversationFiltersAskTheOpenConversationAtEachMatch() {
        a_2 open = new a_2(5L, "2024-01-05T09:00:00Z", IssueState.IN_PROGRESS, null, false);
        List<a_2> stored = Arrays.asList(
                new a_2(5L, "2024-01-05T09:00:00Z", IssueState.IN_PROGRESS, null, false),
                new a_2(6L, "2024-01-06T09:00:00Z", IssueState.RESOLVED, null, false));
        b_2 openConversation = new b_2(open);
        Filter<a_2> notHandled = ConversationPredicates.notHandled(openConversation);

        assertEquals(Arrays.asList(false, true), matches(notHandled, stored));
        assertEquals(Arrays.asList(true, false), matches(ConversationPredicates.matchesConversation(openConversation), stored));
        assertEquals(Arrays.asList(true, false), matches(ConversationPredicates.isActive(), stored));
        // Once resolved, the open conversation no longer keeps its stored copy up to date.
        open.g = IssueState.RESOLVED;
        assertEquals(Arrays.asList(true, true), matches(notHandled, stored));
    }

    @Test
    public void messagesFromTheGivenTimeOnPass() {
        List<o> messages = Arrays.asList(new o(1L, "2024-01-01T09:00:00Z"), new o(1L, "2024-01-01T09:00:01Z"),
                new o(1L, "2024-01-01T08:59:59Z"));
        long createdAt = com.helpshift.common.util.b_2.c("2024-01-01T09:00:00Z");
        assertEquals(Arrays.asList(true, true, false), matches(MessagePredicates.afterTime(createdAt), messages));
    }
}
