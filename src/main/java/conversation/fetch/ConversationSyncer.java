package conversation.fetch;

import com.helpshift.common.e_2;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.q;
import com.helpshift.conversation.dto.b_2;

import conversation.dao.ConversationDAO;
import conversation.dao.ConversationStateDAO;
import conversation.sync.HistoryFetcher;
import conversation.sync.HistoryMerger;

public class ConversationSyncer {

    private com.helpshift.common.domain.e_2 domain;
    private com.helpshift.account.domainmodel.c_2 account;
    private ConversationDAO cache;
    private ConversationStateDAO store;
    private HistoryFetcher remote;
    private HistoryMerger localSync;

    public ConversationSyncer(q p, com.helpshift.common.domain.e_2 domain, com.helpshift.account.domainmodel.c_2 account, com.helpshift.conversation.activeconversation.b_2 activeConversation) {
        this.domain = domain;
        this.account = account;
        this.cache = p.C();
        this.store = p.D();
        this.remote = new HistoryFetcher(p, domain, account);
        this.localSync = new HistoryMerger(p, domain, account, activeConversation);
    }

    public boolean isSyncNeeded() {
        return store.hasOlderMessages(account.q());
    }

    /**
     * Fetches one older page from the server and merges it locally. Returns false without a
     * request when no older messages are flagged or when e_2.b holds for the fetch cursor.
     * Synchronized so two callers cannot fetch the same cursor at once.
     */
    public synchronized boolean sync() throws RootAPIException {
        if (!isSyncNeeded()) {
            return false;
        }
        String nextSeedNumber = cache.readFetchCursor(account.q());
        if (e_2.b(nextSeedNumber)) {
            return false;
        }
        b_2 dto;
        try {
            dto = remote.fetch(nextSeedNumber);
        } catch (RootAPIException e) {
            // Auth-token failures are reported to domain.c() first, but every RootAPIException is
            // still rethrown to the caller.
            if (e.exceptionType == NetworkException.INVALID_AUTH_TOKEN || e.exceptionType == NetworkException.AUTH_TOKEN_NOT_PROVIDED) {
                domain.c().a(this.account, e.exceptionType);
            }
            throw e;
        }
        // The older-messages flag is stored from the response before merging, so isSyncNeeded
        // follows the server's latest answer.
        store.setHasOlderMessages(account.q(), dto.b);
        localSync.merge(dto.a);
        return true;
    }
}
