package conversation.fetch;

import com.helpshift.common.platform.q;

public class ConversationLoader extends BaseLoader {
    public ConversationLoader(q p, com.helpshift.account.domainmodel.c_2 account, ConversationSyncer syncer, long messages) {
        super(p, new ConversationFetchStrategy(account, p.C()), syncer, messages);
    }

    @Override
    public boolean canLoad() {
        // Loading can continue while local pages remain or the store reports older history still
        // to sync.
        return strategy.getHasMore() || syncer.isSyncNeeded();
    }
}
