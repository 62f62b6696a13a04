package conversation.sync;

import app.conversation.filter.ConversationPredicates;
import app.util.Filter;

import com.helpshift.common.platform.q;
import com.helpshift.conversation.activeconversation.l.a_2;

import conversation.dao.ConversationDAO;

import java.util.List;

/**
 * Stores a page of older conversations fetched from the server.
 */
public class HistoryMerger {

    private com.helpshift.account.domainmodel.c_2 user;
    private com.helpshift.conversation.activeconversation.b_2 activeConversation;
    private ConversationDAO cache;

    public HistoryMerger(q platform, com.helpshift.common.domain.e_2 domain, com.helpshift.account.domainmodel.c_2 user, com.helpshift.conversation.activeconversation.b_2 activeConversation) {
        this.user = user;
        this.activeConversation = activeConversation;
        this.cache = platform.C();
    }

    /**
     * Stores, with their messages, the conversations not stored yet, except one the open
     * conversation handles itself. The user's fetch cursor then moves to the oldest conversation of
     * the page, stored or not, so the next fetch asks for what lies before it. An empty page
     * changes nothing.
     */
    public void merge(List<a_2> conversations) {
        if (com.helpshift.common.d_2.a(conversations)) {
            return;
        }
        Filter<a_2> notHandled = activeConversation == null ? null : ConversationPredicates.notHandled(activeConversation);
        a_2 oldest = null;
        for (a_2 conversation : conversations) {
            if (oldest == null || conversation.e() < oldest.e()) {
                oldest = conversation;
            }
            if (cache.readConversation(conversation.b) != null) {
                continue;
            }
            if (notHandled != null && !notHandled.matches(conversation)) {
                continue;
            }
            cache.insertConversation(user.q(), conversation);
            cache.insertMessages(conversation.j);
        }
        cache.writeFetchCursor(user.q(), oldest.d());
    }
}
