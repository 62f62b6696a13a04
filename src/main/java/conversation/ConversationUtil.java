package conversation;

import com.helpshift.conversation.activeconversation.l.a_2;
import com.helpshift.conversation.activeconversation.message.o;

import conversation.dao.ConversationDAO;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationUtil {

    /**
     * Sorts in place, earliest e() first; conversations created at the same time keep their order.
     */
    public static void sortConversations(List<a_2> conversations) {
        Collections.sort(conversations, new Comparator<a_2>() {
            @Override
            public int compare(a_2 first, a_2 second) {
                return Long.compare(first.e(), second.e());
            }
        });
    }

    /**
     * Sorts in place, earliest d() first; messages created at the same time keep their order.
     */
    public static void sortMessages(List<o> messages) {
        Collections.sort(messages, new Comparator<o>() {
            @Override
            public int compare(o first, o second) {
                return Long.compare(first.d(), second.d());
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
        for (o message : dao.readMessagesForConversations(conversationIds)) {
            if (counts.containsKey(message.h)) {
                counts.put(message.h, counts.get(message.h) + 1);
            }
        }
        return counts;
    }
}
