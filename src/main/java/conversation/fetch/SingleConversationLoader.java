package conversation.fetch;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.common.ListUtils;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.model.ConversationDM;

import java.util.List;

public class SingleConversationLoader extends BaseLoader {
    private UserDM account;
    private Long issueId;
    private Platform platform;
    /**
     * Once set, canLoad stays false for the life of this loader and no longer reads the cache.
     */
    private boolean finished = false;

    public SingleConversationLoader(Platform p, UserDM account, Long issueId, ConversationSyncer syncer, long messages) {
        super(p, new SingleConversationFetchStrategy(p.getConversationDAO(), issueId), syncer, messages);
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
        List<ConversationDM> all = platform.getConversationDAO().readConversations(account.getLocalId());
        if (!ListUtils.isEmpty(all)) {
            // Get created_at_us value for given issueId
            long createdAt = 0;
            for (ConversationDM conv : all) {
                if (conv.localId.equals(issueId)) {
                    createdAt = conv.getEpochCreatedAtTime();
                    break;
                }
            }
            // Check if there are any later conversations
            for (ConversationDM conv : all) {
                // Any other conversation whose getEpochCreatedAtTime() is below this issue's value ends loading for
                // good. Otherwise the answer depends on whether a sync is needed.
                if (!conv.localId.equals(issueId) && createdAt > conv.getEpochCreatedAtTime()) {
                    finished = true;
                    return false;
                }
            }
        }
        return syncer.isSyncNeeded();
    }
}
