package conversation.fetch;

import com.helpshift.common.e_2;
import com.helpshift.conversation.activeconversation.l.a_2;
import com.helpshift.conversation.activeconversation.message.o;
import com.helpshift.conversation.dto.IssueState;

import conversation.ConversationUtil;
import conversation.dao.ConversationDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationFetchStrategy extends FetchStrategy {

    private com.helpshift.account.domainmodel.c_2 account;

    public ConversationFetchStrategy(com.helpshift.account.domainmodel.c_2 account, ConversationDAO cache) {
        super(cache);
        this.account = account;
    }

    /**
     * Keeps the leading run of conversations whose e() is not after afterCreatedAt. The break
     * assumes the list is sorted ascending by e(). When e_2.b holds for afterCreatedAt, the list
     * is returned unchanged.
     */
    private List<a_2> filterBefore(String afterCreatedAt, List<a_2> conversations) {
        if (com.helpshift.common.d_2.a(conversations) || e_2.b(afterCreatedAt)) {
            return conversations;
        }
        long createdAtUs = com.helpshift.common.util.b_2.c(afterCreatedAt);
        List<a_2> conversationsBeforeCreatedAt = new ArrayList<>();
        for (a_2 conv : conversations) {
            if (compareTimes(conv.e(), createdAtUs) <= 0) {
                conversationsBeforeCreatedAt.add(conv);
            } else {
                break;
            }
        }
        return conversationsBeforeCreatedAt;
    }

    // Starting from tail, selects at least 'minMessages' number of messages
    private List<a_2> selectTail(long minMessages, List<a_2> sorted) {
        List<Long> ids = new ArrayList<>();
        for (a_2 c : sorted) {
            ids.add(c.b);
        }
        // One batched count lookup for all ids instead of one per conversation.
        Map<Long, Integer> map = cache.readMessageCounts(ids);
        int count = 0;
        List<a_2> selected = new ArrayList<>();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            a_2 c = sorted.get(i);
            Integer messageCount = map.get(c.b);
            selected.add(c);
            // Each conversation is added before the check, so the last one picked can push count
            // past minMessages. For example, tail counts 3 then 5 with minMessages 6 select both,
            // giving count 8. If the minimum is never reached, every conversation is selected.
            count += messageCount;
            if (count >= minMessages) {
                break;
            }
        }
        //Reverts the order so the list is sorted from head to tail.
        Collections.reverse(selected);
        return selected;
    }

    private List<a_2> removeHidden(List<a_2> sorted) {
        List<a_2> filtered = new ArrayList<>();
        if (sorted.isEmpty()) {
            return filtered;
        }
        for (int i = 0; i < sorted.size(); i++) {
            a_2 current = sorted.get(i);
            if (!current.w) {
                filtered.add(current);
            }
        }
        return filtered;
    }

    private List<a_2> removeClosed(List<a_2> sorted) {
        List<a_2> filtered = new ArrayList<>();
        if (sorted.isEmpty()) {
            return filtered;
        }
        for (int i = 0; i < sorted.size(); i++) {
            a_2 conversation = sorted.get(i);
            if (!conversation.f()) {
                filtered.add(conversation);
            }
        }
        return filtered;
    }

    /**
     * Drops conversations that are REJECTED, have h equal to "preissue" and have no local
     * messages; every other conversation keeps its position.
     */
    private List<a_2> removePendingPreissue(List<a_2> sorted) {
        List<a_2> filtered = new ArrayList<>();
        if (sorted.isEmpty()) {
            return filtered;
        }
        //Collect rejected pre-issue conversations
        List<Long> preissueModeIGNs = new ArrayList<>();
        for (a_2 input : sorted) {
            if (input.g == IssueState.REJECTED && "preissue".equals(input.h)) {
                preissueModeIGNs.add(input.b);
            }
        }
        if (preissueModeIGNs.isEmpty()) {
            //No preissue found, return
            filtered.addAll(sorted);
            return filtered;
        }
        //Get the local message count of these conversations
        Map<Long, Integer> localMessagesCount = ConversationUtil.countMessages(cache, preissueModeIGNs);
        //Now go through the input list again and find which conversations should be filtered
        for (a_2 input : sorted) {
            // A null value means the conversation was not a rejected pre-issue, so it is kept.
            Integer value = localMessagesCount.get(input.b);
            //If value is found and if the local message count is 0, then filter this conversation
            if (value == null || value != 0) {
                filtered.add(input);
            }
        }
        return filtered;
    }

    private a_2 findLastActive(List<a_2> sorted) {
        if (com.helpshift.common.d_2.a(sorted)) return null;
        a_2 lastActive = null;
        for (a_2 c : sorted) {
            if (c.f()) {
                lastActive = c;
            }
        }
        return lastActive;
    }

    /**
     * 1. Start with sorted list of conversations from cache:
     * 1a. Sort by created_at_us
     *
     * 2. Filter out conversations with flag `hide` set to true
     *
     * 3. On "load more", filter out the conversations not older than afterCreatedAt
     *
     * 4. On "load more" if afterCreatedAt matches one of the conversations, then find the first
     * batch of remaining messages.
     *
     * 5. On Initial load, i.e. afterCreatedAt is null, then pick the most recent active
     * conversation.
     *
     * 6. Filter out the closed issues.
     *
     * 7. Starting from tail pick conversations till total number of messages in these conversations
     * is at-least minMessages number.
     *
     * 8. Fetch and augment conversations in the list with messages
     *
     * 9. Sort messages by creation time & return the list
     */
    @Override
    public List<a_2> fetch(String afterCreatedAt, String afterRefersTo, long messages) {
        List<a_2> sorted = cache.readConversations(account.q());
        if (sorted.isEmpty()) {
            return new ArrayList<>();
        }
        //Sort from earliest to latest
        ConversationUtil.sortConversations(sorted);

        // When e_2.b holds for the cursor, this is the initial load; otherwise it is "load more"
        // from an already shown page.
        boolean refreshing = e_2.b(afterCreatedAt);

        List<a_2> fetched = new ArrayList<>();

        if (!refreshing) {
            // Load more: keep only conversations up to afterCreatedAt
            sorted = filterBefore(afterCreatedAt, sorted);
            if (!com.helpshift.common.d_2.a(sorted)) {
                // Pick last conversation in the list
                a_2 message = sorted.get(sorted.size() - 1);
                // Compute the conversation with paginated messages
                if (message.d().equals(afterCreatedAt)) {
                    List<o> allMsgs = cache.readMessages(message.b);
                    List<o> selectedMsgs = selectMessages(afterRefersTo, messages, allMsgs);
                    if (!com.helpshift.common.d_2.a(selectedMsgs)) {
                        message.l(selectedMsgs);
                        fetched.add(message);
                        // What is left of the budget goes to older conversations. The matched
                        // conversation is removed even when it yields nothing, so selectTail never
                        // counts it again.
                        messages -= selectedMsgs.size();
                    }
                    sorted.remove(message);
                }
            }
        }

        // The matched conversation may already have filled the page.
        if (messages < 1) {
            return fetched;
        }

        // Filter out hidden conversation
        List<a_2> unhidden;
        if (refreshing) {
            // Ensure last conversation doesn't get filtered on refresh
            int size = sorted.size();
            // A lone conversation is kept as is, even if hidden.
            if (size > 1) {
                a_2 msg = sorted.get(size - 1);
                unhidden = removeHidden(sorted.subList(0, size - 1));
                unhidden.add(msg);
            } else {
                unhidden = sorted;
            }
        } else {
            unhidden = removeHidden(sorted);
        }

        // Filter pending pre-issue conversations
        unhidden = removePendingPreissue(unhidden);

        List<a_2> preselected;

        if (refreshing) {
            // Taken before removeClosed because it picks the last conversation with f() set, which
            // are exactly those removeClosed drops. It is appended at the tail, so selectTail
            // considers it first.
            a_2 lastActive = findLastActive(unhidden);
            preselected = removeClosed(unhidden);
            if (lastActive != null) {
                // Add the last active conversation back
                preselected.add(lastActive);
            }
        } else {
            preselected = removeClosed(unhidden);
        }

        List<a_2> selected = selectTail(messages, preselected);

        List<Long> selectedIds = new ArrayList<>();
        Map<Long, a_2> selectedMap = new HashMap<>();
        for (a_2 conv : selected) {
            selectedIds.add(conv.b);
            selectedMap.put(conv.b, conv);
        }
        // One read covers all selected conversations. Messages are attached by h, and any message
        // whose h was not selected is skipped.
        List<o> selectedMessages = cache.readMessagesForConversations(selectedIds);
        for (o m : selectedMessages) {
            if (selectedMap.containsKey(m.h)) {
                selectedMap.get(m.h).j.add(m);
            }
        }

        int processedMessages = 0;
        // Starting from the latest conversation, keep only the newest messages
        // of a conversation that would exceed the message limit
        for (int i = selected.size() - 1; i >= 0; i--) {
            a_2 conv = selected.get(i);
            int totalMessages = processedMessages + conv.j.size();
            if (totalMessages <= messages) {
                processedMessages = totalMessages;
                continue;
            }
            ConversationUtil.sortMessages(conv.j);
            List<o> tmp = new ArrayList<>(conv.j);
            conv.j.clear();
            tmp = tmp.subList(tmp.size() - ((int) (messages - processedMessages)), tmp.size());
            conv.j.addAll(tmp);
        }

        // Add into the list
        fetched.addAll(0, selected);
        for (a_2 conv : fetched) {
            ConversationUtil.sortMessages(conv.j);
        }
        return fetched;
    }


}
