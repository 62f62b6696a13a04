package conversation.fetch;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.common.ListUtils;
import com.helpshift.common.StringUtils;
import com.helpshift.common.util.DateUtil;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.ConversationDM;
import com.helpshift.conversation.dto.IssueState;

import conversation.ConversationUtil;
import conversation.dao.ConversationDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationFetchStrategy extends FetchStrategy {

    private UserDM account;

    public ConversationFetchStrategy(UserDM account, ConversationDAO cache) {
        super(cache);
        this.account = account;
    }

    /**
     * Keeps the leading run of conversations whose getEpochCreatedAtTime() is not after afterCreatedAt. The break
     * assumes the list is sorted ascending by getEpochCreatedAtTime(). When StringUtils.isEmpty holds for afterCreatedAt, the list
     * is returned unchanged.
     */
    private List<ConversationDM> filterBefore(String afterCreatedAt, List<ConversationDM> conversations) {
        if (ListUtils.isEmpty(conversations) || StringUtils.isEmpty(afterCreatedAt)) {
            return conversations;
        }
        long createdAtUs = DateUtil.toEpochTime(afterCreatedAt);
        List<ConversationDM> conversationsBeforeCreatedAt = new ArrayList<>();
        for (ConversationDM conv : conversations) {
            if (compareTimes(conv.getEpochCreatedAtTime(), createdAtUs) <= 0) {
                conversationsBeforeCreatedAt.add(conv);
            } else {
                break;
            }
        }
        return conversationsBeforeCreatedAt;
    }

    // Starting from tail, selects at least 'minMessages' number of messages
    private List<ConversationDM> selectTail(long minMessages, List<ConversationDM> sorted) {
        List<Long> ids = new ArrayList<>();
        for (ConversationDM c : sorted) {
            ids.add(c.localId);
        }
        // One batched count lookup for all ids instead of one per conversation.
        Map<Long, Integer> map = cache.readMessageCounts(ids);
        int count = 0;
        List<ConversationDM> selected = new ArrayList<>();
        for (int i = sorted.size() - 1; i >= 0; i--) {
            ConversationDM c = sorted.get(i);
            Integer messageCount = map.get(c.localId);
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

    private List<ConversationDM> removeHidden(List<ConversationDM> sorted) {
        List<ConversationDM> filtered = new ArrayList<>();
        if (sorted.isEmpty()) {
            return filtered;
        }
        for (int i = 0; i < sorted.size(); i++) {
            ConversationDM current = sorted.get(i);
            if (!current.isHidden) {
                filtered.add(current);
            }
        }
        return filtered;
    }

    private List<ConversationDM> removeClosed(List<ConversationDM> sorted) {
        List<ConversationDM> filtered = new ArrayList<>();
        if (sorted.isEmpty()) {
            return filtered;
        }
        for (int i = 0; i < sorted.size(); i++) {
            ConversationDM conversation = sorted.get(i);
            if (!conversation.isOpen()) {
                filtered.add(conversation);
            }
        }
        return filtered;
    }

    /**
     * Drops conversations that are REJECTED, have h equal to "preissue" and have no local
     * messages; every other conversation keeps its position.
     */
    private List<ConversationDM> removePendingPreissue(List<ConversationDM> sorted) {
        List<ConversationDM> filtered = new ArrayList<>();
        if (sorted.isEmpty()) {
            return filtered;
        }
        //Collect rejected pre-issue conversations
        List<Long> preissueModeIGNs = new ArrayList<>();
        for (ConversationDM input : sorted) {
            if (input.issueState == IssueState.REJECTED && "preissue".equals(input.issueType)) {
                preissueModeIGNs.add(input.localId);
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
        for (ConversationDM input : sorted) {
            // A null value means the conversation was not a rejected pre-issue, so it is kept.
            Integer value = localMessagesCount.get(input.localId);
            //If value is found and if the local message count is 0, then filter this conversation
            if (value == null || value != 0) {
                filtered.add(input);
            }
        }
        return filtered;
    }

    private ConversationDM findLastActive(List<ConversationDM> sorted) {
        if (ListUtils.isEmpty(sorted)) return null;
        ConversationDM lastActive = null;
        for (ConversationDM c : sorted) {
            if (c.isOpen()) {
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
    public List<ConversationDM> fetch(String afterCreatedAt, String afterRefersTo, long messages) {
        List<ConversationDM> sorted = cache.readConversations(account.getLocalId());
        if (sorted.isEmpty()) {
            return new ArrayList<>();
        }
        //Sort from earliest to latest
        ConversationUtil.sortConversations(sorted);

        // When StringUtils.isEmpty holds for the cursor, this is the initial load; otherwise it is "load more"
        // from an already shown page.
        boolean refreshing = StringUtils.isEmpty(afterCreatedAt);

        List<ConversationDM> fetched = new ArrayList<>();

        if (!refreshing) {
            // Load more: keep only conversations up to afterCreatedAt
            sorted = filterBefore(afterCreatedAt, sorted);
            if (!ListUtils.isEmpty(sorted)) {
                // Pick last conversation in the list
                ConversationDM message = sorted.get(sorted.size() - 1);
                // Compute the conversation with paginated messages
                if (message.getCreatedAt().equals(afterCreatedAt)) {
                    List<MessageDM> allMsgs = cache.readMessages(message.localId);
                    List<MessageDM> selectedMsgs = selectMessages(afterRefersTo, messages, allMsgs);
                    if (!ListUtils.isEmpty(selectedMsgs)) {
                        message.setMessages(selectedMsgs);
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
        List<ConversationDM> unhidden;
        if (refreshing) {
            // Ensure last conversation doesn't get filtered on refresh
            int size = sorted.size();
            // A lone conversation is kept as is, even if hidden.
            if (size > 1) {
                ConversationDM msg = sorted.get(size - 1);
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

        List<ConversationDM> preselected;

        if (refreshing) {
            // Taken before removeClosed because it picks the last conversation with isOpen() set, which
            // are exactly those removeClosed drops. It is appended at the tail, so selectTail
            // considers it first.
            ConversationDM lastActive = findLastActive(unhidden);
            preselected = removeClosed(unhidden);
            if (lastActive != null) {
                // Add the last active conversation back
                preselected.add(lastActive);
            }
        } else {
            preselected = removeClosed(unhidden);
        }

        List<ConversationDM> selected = selectTail(messages, preselected);

        List<Long> selectedIds = new ArrayList<>();
        Map<Long, ConversationDM> selectedMap = new HashMap<>();
        for (ConversationDM conv : selected) {
            selectedIds.add(conv.localId);
            selectedMap.put(conv.localId, conv);
        }
        // One read covers all selected conversations. Messages are attached by h, and any message
        // whose h was not selected is skipped.
        List<MessageDM> selectedMessages = cache.readMessagesForConversations(selectedIds);
        for (MessageDM m : selectedMessages) {
            if (selectedMap.containsKey(m.conversationLocalId)) {
                selectedMap.get(m.conversationLocalId).messages.add(m);
            }
        }

        int processedMessages = 0;
        // Starting from the latest conversation, keep only the newest messages
        // of a conversation that would exceed the message limit
        for (int i = selected.size() - 1; i >= 0; i--) {
            ConversationDM conv = selected.get(i);
            int totalMessages = processedMessages + conv.messages.size();
            if (totalMessages <= messages) {
                processedMessages = totalMessages;
                continue;
            }
            ConversationUtil.sortMessages(conv.messages);
            List<MessageDM> tmp = new ArrayList<>(conv.messages);
            conv.messages.clear();
            tmp = tmp.subList(tmp.size() - ((int) (messages - processedMessages)), tmp.size());
            conv.messages.addAll(tmp);
        }

        // Add into the list
        fetched.addAll(0, selected);
        for (ConversationDM conv : fetched) {
            ConversationUtil.sortMessages(conv.messages);
        }
        return fetched;
    }


}
