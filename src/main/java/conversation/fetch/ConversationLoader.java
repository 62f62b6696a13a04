/*
 * Loads a user's conversation list with ConversationFetchStrategy, and allows more loading while
 * local pages remain or older server messages exist.
 */
package conversation.fetch;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.common.platform.Platform;

public class ConversationLoader extends BaseLoader {
    public ConversationLoader(Platform p, UserDM account, ConversationSyncer syncer, long messages) {
        super(p, new ConversationFetchStrategy(account, p.getConversationDAO()), syncer, messages);
    }

    @Override
    public boolean canLoad() {
        return strategy.getHasMore() || syncer.isSyncNeeded();
    }
}
