package conversation.fetch;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.common.StringUtils;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.ActiveConversation;
import com.helpshift.conversation.dto.ConversationHistory;

import conversation.dao.ConversationDAO;
import conversation.dao.ConversationStateDAO;
import conversation.sync.HistoryFetcher;
import conversation.sync.HistoryMerger;

public class ConversationSyncer {

    private Domain domain;
    private UserDM account;
    private ConversationDAO cache;
    private ConversationStateDAO store;
    private HistoryFetcher remote;
    private HistoryMerger localSync;

    public ConversationSyncer(Platform p, Domain domain, UserDM account, ActiveConversation activeConversation) {
        this.domain = domain;
        this.account = account;
        this.cache = p.getConversationDAO();
        this.store = p.getConversationStateDAO();
        this.remote = new HistoryFetcher(p, domain, account);
        this.localSync = new HistoryMerger(p, domain, account, activeConversation);
    }

    public boolean isSyncNeeded() {
        return store.hasOlderMessages(account.getLocalId());
    }

    /**
     * Fetches one older page from the server and merges it locally. Returns false without a
     * request when no older messages are flagged or when StringUtils.isEmpty holds for the fetch cursor.
     * Synchronized so two callers cannot fetch the same cursor at once.
     */
    public synchronized boolean sync() throws RootAPIException {
        if (!isSyncNeeded()) {
            return false;
        }
        String nextSeedNumber = cache.readFetchCursor(account.getLocalId());
        if (StringUtils.isEmpty(nextSeedNumber)) {
            return false;
        }
        ConversationHistory dto;
        try {
            dto = remote.fetch(nextSeedNumber);
        } catch (RootAPIException e) {
            // Auth-token failures are reported to domain.getRetryNotifier() first, but every RootAPIException is
            // still rethrown to the caller.
            if (e.exceptionType == NetworkException.INVALID_AUTH_TOKEN || e.exceptionType == NetworkException.AUTH_TOKEN_NOT_PROVIDED) {
                domain.getRetryNotifier().reportFailure(this.account, e.exceptionType);
            }
            throw e;
        }
        // The older-messages flag is stored from the response before merging, so isSyncNeeded
        // follows the server's latest answer.
        store.setHasOlderMessages(account.getLocalId(), dto.hasOlderMessages);
        localSync.merge(dto.conversations);
        return true;
    }
}
