/*
 * Checks the conversation and message filters by mapping each stored element to its match result
 * and comparing the resulting list of booleans. The conversation filters are built once from an
 * ActiveConversation and then applied to stored copies. The test can therefore change the open
 * conversation afterwards and see whether a filter reads it again at match time. The message
 * filter compares each message's creation time with an epoch value parsed from the same timestamp
 * format.
 */
package app.conversation.filter;

import static org.junit.Assert.assertEquals;

import app.util.Filter;

import com.helpshift.common.util.DateUtil;
import com.helpshift.conversation.activeconversation.ActiveConversation;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.ConversationDM;
import com.helpshift.conversation.dto.IssueState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The conversation and message filters. */
public class PredicatesTest {

    /**
     * Applies the filter to each element in list order, so position i of the result answers for
     * element i and an assertion can state one expectation per stored item.
     */
    private static <T> List<Boolean> matches(Filter<T> filter, List<T> elements) {
        List<Boolean> result = new ArrayList<>();
        for (T element : elements) {
            result.add(filter.matches(element));
        }
        return result;
    }

    @Test
    public void conversationFiltersAskTheOpenConversationAtEachMatch() {
        // The open conversation and the first stored entry share id 5 and state but are separate
        // objects, so changing the open one later leaves the stored copy untouched.
        ConversationDM open = new ConversationDM(5L, "2024-01-05T09:00:00Z", IssueState.IN_PROGRESS, null, false);
        List<ConversationDM> stored = Arrays.asList(
                new ConversationDM(5L, "2024-01-05T09:00:00Z", IssueState.IN_PROGRESS, null, false),
                new ConversationDM(6L, "2024-01-06T09:00:00Z", IssueState.RESOLVED, null, false));
        ActiveConversation openConversation = new ActiveConversation(open);
        Filter<ConversationDM> notHandled = ConversationPredicates.notHandled(openConversation);

        // The stored copy of the still-open conversation 5 is held back, while the resolved
        // conversation 6 passes.
        assertEquals(Arrays.asList(false, true), matches(notHandled, stored));
        assertEquals(Arrays.asList(true, false), matches(ConversationPredicates.matchesConversation(openConversation), stored));
        // Only the in-progress entry counts as active; the resolved one does not.
        assertEquals(Arrays.asList(true, false), matches(ConversationPredicates.isActive(), stored));
        // Once resolved, the open conversation no longer keeps its stored copy up to date.
        open.issueState = IssueState.RESOLVED;
        // The same filter object now lets entry 5 through, which shows that notHandled reads the
        // open conversation on every match rather than once at construction.
        assertEquals(Arrays.asList(true, true), matches(notHandled, stored));
    }

    @Test
    public void messagesFromTheGivenTimeOnPass() {
        List<MessageDM> messages = Arrays.asList(new MessageDM(1L, "2024-01-01T09:00:00Z"), new MessageDM(1L, "2024-01-01T09:00:01Z"),
                new MessageDM(1L, "2024-01-01T08:59:59Z"));
        // The boundary is inclusive: the message at exactly 09:00:00 passes, the one a second
        // later passes, and the one at 08:59:59 is rejected.
        long createdAt = DateUtil.toEpochTime("2024-01-01T09:00:00Z");
        assertEquals(Arrays.asList(true, true, false), matches(MessagePredicates.afterTime(createdAt), messages));
    }
}
