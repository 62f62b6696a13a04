package conversation.fetch;

import com.helpshift.common.platform.q;
import com.helpshift.conversation.activeconversation.l.a_2;

import java.util.List;

public class SingleConversationLoader extends BaseLoader {
    private com.helpshift.account.domainmodel.c_2 account;
    private Long issueId;
    private q platform;
    /**
     * Once set, canLoad stays false for the life of this loader and no longer reads the cache.
     */
    private boolean finished = false;

    public SingleConversationLoader(q p, com.helpshift.account.domainmodel.c_2 account, Long issueId, ConversationSyncer syncer, long messages) {
        super(p, new SingleConversationFetchStrategy(p.C(), issueId), syncer, messages);
        this.platform = p;
        this.account = account;
        this.issueId = issueId;
    }

    @Override
    public boolean canLoad() {
        if (finished) {
            return false;
        }
        if (this.strategy.getHasMore()) {
            return true;
        }
        // Check if any conversations created later than issue
        List<a_2> all = platform.C().readConversations(account.q());
        if (!com.helpshift.common.d_2.a(all)) {
            // Get created_at_us value for given issueId
            long createdAt = 0;
            for (a_2 conv : all) {
                if (conv.b.equals(issueId)) {
                    createdAt = conv.e();
                    break;
                }
            }
            // Check if there are any later conversations
            for (a_2 conv : all) {
                // Any other conversation whose e() is below this issue's value ends loading for
                // good. Otherwise the answer depends on whether a sync is needed.
                if (!conv.b.equals(issueId) && createdAt > conv.e()) {
                    finished = true;
                    return false;
                }
            }
        }
        return syncer.isSyncNeeded();
    }
}
