/*
 * Tests paging of a user's conversation history. ConversationFetchStrategy reads pages from the
 * local conversation DAO, and ConversationLoader and SingleConversationLoader hand them out. When
 * the local store runs out and the older-history flag is set, the loaders sync an older page from
 * the HelpdeskServer through ConversationSyncer. A page is asked for with a PageCursor holding a
 * conversation's creation time and a message time, and each page is capped by the loader's message
 * budget. Results become id:messageCount strings, and callbacks append to a shared events list so
 * their order can be compared.
 */
package conversation.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.HelpdeskServer;
import com.helpshift.common.platform.Platform;
import com.helpshift.common.util.DateUtil;
import com.helpshift.conversation.activeconversation.ActiveConversation;
import com.helpshift.conversation.activeconversation.PageCursor;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.ConversationDM;
import com.helpshift.conversation.dto.IssueState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** History pages from the local store, then older pages synced from the server stand-in. */
public class HistoryTest {

    private static final Long USER = 1L;
    private final HelpdeskServer server = new HelpdeskServer(2);
    private final Platform platform = new Platform(server, true);
    private final Domain domain = new Domain();
    /**
     * Every listener from recorder() appends here in call order, and the tests compare the whole
     * list.
     */
    private final List<String> events = new ArrayList<>();

    private static String at(int day, int minute) {
        // Both fields are padded to two digits; at(day, 0) is used as a conversation's creation
        // time and at(day, i) as its i-th message.
        return String.format("2024-01-%02dT09:%02d:00Z", day, minute);
    }

    /** Conversation id created on the given day at 09:00, its messages at 09:01, 09:02... */
    private static ConversationDM conversation(long id, int day, IssueState state, String type, boolean hidden, int messages) {
        ConversationDM conversation = new ConversationDM(id, at(day, 0), state, type, hidden);
        // Minutes start at 1, so no message shares the conversation's creation time; a count of
        // zero leaves the conversation empty.
        for (int i = 1; i <= messages; i++) {
            conversation.messages.add(new MessageDM(id, at(day, i)));
        }
        return conversation;
    }

    private void storeLocally(ConversationDM... conversations) {
        for (ConversationDM conversation : conversations) {
            platform.getConversationDAO().insertConversation(USER, conversation);
            platform.getConversationDAO().insertMessages(conversation.messages);
        }
    }

    /** "[id:messageCount, ...]" */
    private static String describe(List<ConversationDM> conversations) {
        List<String> parts = new ArrayList<>();
        for (ConversationDM conversation : conversations) {
            parts.add(conversation.localId + ":" + conversation.messages.size());
        }
        return parts.toString();
    }

    private BaseLoader.LoadListener recorder() {
        return new BaseLoader.LoadListener() {
            public void onStart() { events.add("start"); }
            public void onLoaded(List<ConversationDM> conversations, boolean hasMore) { events.add(describe(conversations) + " more=" + hasMore); }
            public void onError() { events.add("error"); }
        };
    }

    @Test
    public void loadersPageLocalHistoryThenSyncAndMergeAnOlderPage() {
        server.addUser(USER, "token");
        ConversationDM[] history = {
                conversation(7, 7, IssueState.RESOLVED, null, false, 1),
                conversation(8, 8, IssueState.RESOLVED, null, false, 2),
                conversation(9, 9, IssueState.RESOLVED, null, false, 2),
                conversation(10, 10, IssueState.RESOLVED, null, false, 2),
                conversation(11, 11, IssueState.IN_PROGRESS, null, false, 3)};
        for (ConversationDM conversation : history) {
            server.addConversation(USER, conversation);
        }
        // The newest two were synced at login, and the server said older ones remain.
        storeLocally(history[3], history[4]);
        // A fetch cursor at conversation 10's creation time marks how far back the local copy
        // reaches.
        platform.getConversationDAO().writeFetchCursor(USER, at(10, 0));
        platform.getConversationStateDAO().setHasOlderMessages(USER, true);
        UserDM user = new UserDM(USER, "token");
        ConversationSyncer syncer = new ConversationSyncer(platform, domain, user, new ActiveConversation(history[4]));
        ConversationLoader loader = new ConversationLoader(platform, user, syncer, 3);

        // Conversation 11 alone fills the budget of three messages.
        assertEquals("[11:3]", describe(loader.load()));
        // With the cursor at 11's first message, the next local page is conversation 10 with both
        // its messages, and more=true because the older-history flag is set.
        loader.loadWithCallback(new PageCursor(at(11, 0), at(11, 1)), recorder());
        // Nothing older is stored locally, so this call goes to the server and reports start twice
        // before the synced page.
        loader.loadWithCallback(new PageCursor(at(10, 0), at(10, 1)), recorder());
        // 9 and 8 came from the server; the budget of 3 keeps the newest message of 8.
        assertEquals(Arrays.asList("start", "[10:2] more=true", "start", "start", "[8:1, 9:2] more=true"), events);
        // The fetch cursor moves back to conversation 8's creation time, and conversation 7 is
        // never written locally.
        assertEquals(at(8, 0), platform.getConversationDAO().readFetchCursor(USER));
        assertNull(platform.getConversationDAO().readConversation(7L));

        events.clear();
        SingleConversationLoader single = new SingleConversationLoader(platform, user, 10L, syncer, 1);
        assertEquals("[10:1]", describe(single.load()));
        // With the cursor at minute 2, the only older message is minute 1.
        single.loadWithCallback(new PageCursor(at(10, 0), at(10, 2)), recorder());
        // Its first message is the last; an older conversation is stored, so nothing is left to sync.
        single.loadWithCallback(new PageCursor(at(10, 0), at(10, 1)), recorder());
        assertEquals(Arrays.asList("start", "[10:1] more=true", "start", "[10:0] more=false"), events);
    }

    @Test
    public void rejectedOrMissingAuthTokenIsReportedAndSurfacedAsError() {
        server.addUser(USER, "token");
        ConversationDM older = conversation(9, 9, IssueState.RESOLVED, null, false, 1);
        ConversationDM latest = conversation(10, 10, IssueState.RESOLVED, null, false, 1);
        server.addConversation(USER, older);
        server.addConversation(USER, latest);
        storeLocally(latest);
        platform.getConversationDAO().writeFetchCursor(USER, at(10, 0));
        platform.getConversationStateDAO().setHasOlderMessages(USER, true);
        // Records each retry notification in events, so its place between start and error is
        // checked.
        domain.getRetryNotifier().addListener(() -> events.add("retry"));

        // A token the server does not know and no token at all have to fail the same way.
        for (String token : new String[] {"stale", null}) {
            UserDM user = new UserDM(USER, token);
            ConversationLoader loader = new ConversationLoader(platform, user, new ConversationSyncer(platform, domain, user, null), 5);
            loader.loadWithCallback(new PageCursor(at(10, 0), at(10, 1)), recorder());
        }
        assertEquals(Arrays.asList("start", "start", "retry", "error", "start", "start", "retry", "error"), events);
        // Neither failed sync stores conversation 9 or moves the fetch cursor back.
        assertNull(platform.getConversationDAO().readConversation(9L));
        assertEquals(at(10, 0), platform.getConversationDAO().readFetchCursor(USER));
    }

    @Test
    public void fetchDropsHiddenOpenAndEmptyRejectedPreissuesAndTrimsFromTheNewestEnd() {
        // Conversation 1 is hidden, 2 is a rejected preissue with no messages, 3 a rejected
        // preissue with two, and 4 is hidden and in progress.
        storeLocally(conversation(1, 1, IssueState.RESOLVED, null, true, 1),
                conversation(2, 2, IssueState.REJECTED, "preissue", false, 0),
                conversation(3, 3, IssueState.REJECTED, "preissue", false, 2),
                conversation(4, 4, IssueState.IN_PROGRESS, null, true, 2));
        ConversationFetchStrategy strategy = new ConversationFetchStrategy(new UserDM(USER, "token"), platform.getConversationDAO());

        // First page: the last conversation stays though hidden; 3 gives only its newest message.
        List<ConversationDM> page = strategy.fetch(null, null, 3);
        assertEquals("[3:1, 4:2]", describe(page));
        // Minute 2 is conversation 3's newest message, the one kept when only one fits.
        assertEquals(DateUtil.toEpochTime(at(3, 2)), page.get(0).messages.get(0).getEpochCreatedAtTime());
        // Older pages: open conversations are left out; the cursor's conversation gives the messages
        // before the cursor message first.
        storeLocally(conversation(5, 5, IssueState.RESOLVED, null, false, 3));
        // Conversation 5 gives minute 1, conversation 4 is in progress and skipped, and 3 gives
        // both its messages: three messages within the budget of 5.
        assertEquals("[3:2, 5:1]", describe(strategy.fetch(at(5, 0), at(5, 2), 5)));
        // Before conversation 3's first message only 1 and 2 remain, and both are dropped; 3
        // itself is not returned with zero messages, unlike the single-conversation loader.
        assertEquals("[]", describe(strategy.fetch(at(3, 0), at(3, 1), 5)));
    }

    @Test
    public void hasMoreFollowsLocalPagesAndTheOlderHistoryFlag() {
        UserDM user = new UserDM(USER, "token");
        ConversationLoader loader = new ConversationLoader(platform, user, new ConversationSyncer(platform, domain, user, null), 3);

        // A cursor with an empty creation time produces no callback at all.
        loader.loadWithCallback(new PageCursor("", at(1, 1)), recorder());
        assertTrue(events.isEmpty());
        assertTrue(loader.load().isEmpty());
        // With nothing stored locally and the older-history flag unset, there are no more pages.
        assertFalse(loader.canLoad());
        loader.loadWithCallback(new PageCursor(at(1, 0), at(1, 1)), recorder());
        // A real cursor still gets an answer: an empty page with more=false.
        assertEquals(Arrays.asList("[] more=false"), events);
        platform.getConversationStateDAO().setHasOlderMessages(USER, true);
        // Setting the flag alone makes canLoad true, with nothing stored locally.
        assertTrue(loader.canLoad());
    }
}
