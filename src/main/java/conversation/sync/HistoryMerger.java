package conversation.sync;

import app.conversation.filter.ConversationPredicates;
import app.util.Filter;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.common.ListUtils;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.ActiveConversation;
import com.helpshift.conversation.activeconversation.model.ConversationDM;

import conversation.dao.ConversationDAO;

import java.util.List;

/**
 * Stores a page of older conversations fetched from the server.
 */
public class HistoryMerger {

    private UserDM user;
    private ActiveConversation activeConversation;
    private ConversationDAO cache;

    public HistoryMerger(Platform platform, Domain domain, UserDM user, ActiveConversation activeConversation) {
        this.user = user;
        this.activeConversation = activeConversation;
        this.cache = platform.getConversationDAO();
    }

    /**
     * Stores, with their messages, the conversations not stored yet, except one the open
     * conversation handles itself. The user's fetch cursor then moves to the oldest conversation of
     * the page, stored or not, so the next fetch asks for what lies before it. An empty page
     * changes nothing.
     */
    public void merge(List<ConversationDM> conversations) {
        if (ListUtils.isEmpty(conversations)) {
            return;
        }
        Filter<ConversationDM> notHandled = activeConversation == null ? null : ConversationPredicates.notHandled(activeConversation);
        ConversationDM oldest = null;
        for (ConversationDM conversation : conversations) {
            if (oldest == null || conversation.getEpochCreatedAtTime() < oldest.getEpochCreatedAtTime()) {
                oldest = conversation;
            }
            if (cache.readConversation(conversation.localId) != null) {
                continue;
            }
            if (notHandled != null && !notHandled.matches(conversation)) {
                continue;
            }
            cache.insertConversation(user.getLocalId(), conversation);
            cache.insertMessages(conversation.messages);
        }
        cache.writeFetchCursor(user.getLocalId(), oldest.getCreatedAt());
    }
}
