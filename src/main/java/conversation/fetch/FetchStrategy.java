package conversation.fetch;

import com.helpshift.common.ListUtils;
import com.helpshift.common.StringUtils;
import com.helpshift.common.util.DateUtil;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.ConversationDM;

import conversation.ConversationUtil;
import conversation.dao.ConversationDAO;

import java.util.ArrayList;
import java.util.List;

public abstract class FetchStrategy {
    /**
     * Starts true so the first fetch is attempted; loaders only clear it when a fetch comes back
     * empty, and a successful sync sets it again.
     */
    private boolean hasMore = true;
    protected ConversationDAO cache;

    protected FetchStrategy(ConversationDAO cache) {
        this.cache = cache;
    }

    /**
     * Returns at most limit messages in ascending order, taken from the newest end. The list is
     * sorted in place, and the result is a subList view of it or of its filtered copy. For
     * example, 10 messages with limit 4 gives indexes 6 to 9.
     */
    List<MessageDM> selectMessages(String afterRefersTo, long limit, List<MessageDM> allMessages) {
        if (ListUtils.isEmpty(allMessages) || limit < 1) {
            return new ArrayList<>();
        }
        // Sort messages on view in case of any misplacement
        ConversationUtil.sortMessages(allMessages);
        // Filter based on "afterRefersTo" message id
        if (!StringUtils.isEmpty(afterRefersTo)) {
            long refersTo = DateUtil.toEpochTime(afterRefersTo);
            List<MessageDM> filteredMessages = new ArrayList<>();
            // The early break relies on the sort above: the first message whose getEpochCreatedAtTime() reaches
            // refersTo ends the scan, so only messages before the marker are kept.
            for (MessageDM message : allMessages) {
                // Select until marker
                if (refersTo <= message.getEpochCreatedAtTime()) {
                    break;
                }
                filteredMessages.add(message);
            }
            if (ListUtils.isEmpty(filteredMessages)) {
                return new ArrayList<>();
            }
            allMessages = filteredMessages;
        }

        int size = allMessages.size();
        // Always use the last "limit" number of messages.
        int start = (int) (size - limit);
        start = Math.max(0, start);
        int end = size;
        return allMessages.subList(start, end);
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Compares directly instead of subtracting, so large gaps between the values cannot overflow
     * an int.
     */
    int compareTimes(long x, long y) {
        if (x > y) {
            return 1;
        }
        if (x < y) {
            return -1;
        }
        return 0;
    }

    public abstract List<ConversationDM> fetch(String afterCreatedAt, String afterRefersTo, long messages);
}
