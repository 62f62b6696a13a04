package conversation.dao;

/**
 * Per-user history state: whether the server holds conversations older than those stored locally.
 */
public interface ConversationStateDAO {

    boolean hasOlderMessages(Long userLocalId);

    void setHasOlderMessages(Long userLocalId, boolean hasOlderMessages);
}
