package conversation.dao;

import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.ConversationDM;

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
    List<ConversationDM> readConversations(Long userLocalId);

    /**
     * Null when no conversation has this id.
     */
    ConversationDM readConversation(Long conversationId);

    List<MessageDM> readMessages(Long conversationId);

    List<MessageDM> readMessagesForConversations(List<Long> conversationIds);

    /**
     * Every given id gets an entry, 0 when it has no messages.
     */
    Map<Long, Integer> readMessageCounts(List<Long> conversationIds);

    /**
     * The created-at text of the user's oldest synced conversation, from which older history is
     * fetched; null when there is none.
     */
    String readFetchCursor(Long userLocalId);

    void insertConversation(Long userLocalId, ConversationDM conversation);

    void insertMessages(List<MessageDM> messages);

    void writeFetchCursor(Long userLocalId, String cursor);
}
