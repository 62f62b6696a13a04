package conversation.sync;

import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.q;
import com.helpshift.conversation.dto.b_2;

/**
 * Asks the help-desk server for the user's conversations older than a cursor.
 */
public class HistoryFetcher {

    private q platform;
    private com.helpshift.account.domainmodel.c_2 user;

    public HistoryFetcher(q platform, com.helpshift.common.domain.e_2 domain, com.helpshift.account.domainmodel.c_2 user) {
        this.platform = platform;
        this.user = user;
    }

    /**
     * Returns one page of the conversations created before cursor (a created-at text), with their
     * messages, and whether older ones remain. The request carries the user's auth token; a
     * rejected or missing token comes back as RootAPIException with INVALID_AUTH_TOKEN or
     * AUTH_TOKEN_NOT_PROVIDED.
     */
    public b_2 fetch(String cursor) throws RootAPIException {
        return platform.getServer().fetchOlderConversations(user.q(), user.getAuthToken(), cursor);
    }
}
