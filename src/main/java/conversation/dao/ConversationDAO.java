package conversation.dao;

import com.helpshift.conversation.activeconversation.l.a_2;
import com.helpshift.conversation.activeconversation.message.o;

import java.util.List;
import java.util.Map;

/**
 * The local store of conversations and their messages. Conversations are read without their
 * messages; messages are read on their own, by conversation id (their h).
 */
public interface ConversationDAO {

    /**
     * All conversations of the user, in no set order; an empty list when there are none.
     */
    List<a_2> readConversations(Long userLocalId);

    /**
     * Null when no conversation has this id.
     */
    a_2 readConversation(Long conversationId);

    List<o> readMessages(Long conversationId);

    List<o> readMessagesForConversations(List<Long> conversationIds);

    /**
     * Every given id gets an entry, 0 when it has no messages.
     */
    Map<Long, Integer> readMessageCounts(List<Long> conversationIds);

    /**
     * The created-at text of the user's oldest synced conversation, from which older history is
     * fetched; null when there is none.
     */
    String readFetchCursor(Long userLocalId);

    void insertConversation(Long userLocalId, a_2 conversation);

    void insertMessages(List<o> messages);

    void writeFetchCursor(Long userLocalId, String cursor);
}
