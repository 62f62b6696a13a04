package conversation;

import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.ConversationDM;

import conversation.dao.ConversationDAO;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationUtil {

    /**
     * Sorts in place, earliest getEpochCreatedAtTime() first; conversations created at the same time keep their order.
     */
    public static void sortConversations(List<ConversationDM> conversations) {
        Collections.sort(conversations, new Comparator<ConversationDM>() {
            @Override
            public int compare(ConversationDM first, ConversationDM second) {
                return Long.compare(first.getEpochCreatedAtTime(), second.getEpochCreatedAtTime());
            }
        });
    }

    /**
     * Sorts in place, earliest getEpochCreatedAtTime() first; messages created at the same time keep their order.
     */
    public static void sortMessages(List<MessageDM> messages) {
        Collections.sort(messages, new Comparator<MessageDM>() {
            @Override
            public int compare(MessageDM first, MessageDM second) {
                return Long.compare(first.getEpochCreatedAtTime(), second.getEpochCreatedAtTime());
            }
        });
    }

    /**
     * Counts the local messages of each given conversation id from one read. Every id gets an
     * entry, 0 when it has no messages.
     */
    public static Map<Long, Integer> countMessages(ConversationDAO dao, List<Long> conversationIds) {
        Map<Long, Integer> counts = new HashMap<>();
        for (Long id : conversationIds) {
            counts.put(id, 0);
        }
        for (MessageDM message : dao.readMessagesForConversations(conversationIds)) {
            if (counts.containsKey(message.conversationLocalId)) {
                counts.put(message.conversationLocalId, counts.get(message.conversationLocalId) + 1);
            }
        }
        return counts;
    }
}
