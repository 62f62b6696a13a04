package conversation.fetch;

import com.helpshift.conversation.activeconversation.l.a_2;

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

    /**
     * afterCreatedAt is ignored; paging uses only afterRefersTo within this one conversation.
     * Returns an empty list when the conversation is not cached, and otherwise an immutable
     * one-element list.
     */
    @Override
    public List<a_2> fetch(String afterCreatedAt, String afterRefersTo, long messages) {
        a_2 conversation = cache.readConversation(conversationId);
        if (conversation == null) {
            return new ArrayList<>();
        }
        conversation.l(selectMessages(afterRefersTo, messages, cache.readMessages(conversationId)));
        ConversationUtil.sortMessages(conversation.j);
        return Collections.singletonList(conversation);
    }
}
