package conversation.sync;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.dto.ConversationHistory;

/**
 * Asks the help-desk server for the user's conversations older than a cursor.
 */
public class HistoryFetcher {

    private Platform platform;
    private UserDM user;

    public HistoryFetcher(Platform platform, Domain domain, UserDM user) {
        this.platform = platform;
        this.user = user;
    }

    /**
     * Returns one page of the conversations created before cursor (a created-at text), with their
     * messages, and whether older ones remain. The request carries the user's auth token; a
     * rejected or missing token comes back as RootAPIException with INVALID_AUTH_TOKEN or
     * AUTH_TOKEN_NOT_PROVIDED.
     */
    public ConversationHistory fetch(String cursor) throws RootAPIException {
        return platform.getServer().fetchOlderConversations(user.getLocalId(), user.getAuthToken(), cursor);
    }
}
