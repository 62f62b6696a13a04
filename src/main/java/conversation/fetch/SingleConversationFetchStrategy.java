/*
 * Fetches one conversation by id with up to the requested number of its latest messages before the
 * afterRefersTo marker; afterCreatedAt is ignored.
 */
package conversation.fetch;

import com.helpshift.conversation.activeconversation.model.ConversationDM;

import conversation.ConversationUtil;
import conversation.dao.ConversationDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleConversationFetchStrategy extends FetchStrategy {
    private Long conversationId;

    public SingleConversationFetchStrategy(ConversationDAO cache, Long conversationId) {
        super(cache);
        this.conversationId = conversationId;
    }

    @Override
    public List<ConversationDM> fetch(String afterCreatedAt, String afterRefersTo, long messages) {
        ConversationDM conversation = cache.readConversation(conversationId);
        if (conversation == null) {
            return new ArrayList<>();
        }
        // For example, with 10 stored messages, limit 3 and no marker, only the last three sorted
        // messages are kept.
        conversation.setMessages(selectMessages(afterRefersTo, messages, cache.readMessages(conversationId)));
        ConversationUtil.sortMessages(conversation.messages);
        return Collections.singletonList(conversation);
    }
}
