/*
 * Pages conversations out of a FetchStrategy and falls back to a ConversationSyncer once local
 * data runs out. load() fetches the newest page with no cursor, while loadWithCallback pages older
 * data from a PageCursor and reports the outcome through a LoadListener. The strategy's hasMore
 * flag is shared state between the two paths: updateHasMore clears it when a fetch yields no
 * messages, and a sync that changes data sets it again. Subclasses decide through canLoad whether
 * further paging is possible.
 */
package conversation.fetch;

import com.helpshift.common.ListUtils;
import com.helpshift.common.StringUtils;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.PageCursor;
import com.helpshift.conversation.activeconversation.model.ConversationDM;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoader {

    protected final FetchStrategy strategy;
    protected final ConversationSyncer syncer;
    private final long limit;

    public BaseLoader(Platform p, FetchStrategy strategy, ConversationSyncer syncer, long messages) {
        this.strategy = strategy;
        this.syncer = syncer;
        this.limit = messages;
    }

    /**
     * Only ever clears hasMore, when the fetched conversations hold zero messages in total; it
     * never sets it back to true.
     */
    private void updateHasMore(List<ConversationDM> conversations) {
        if (ListUtils.isEmpty(conversations)) {
            // Has more only when there are conversations locally
            this.strategy.setHasMore(false);
        }
        int count = 0;
        for (ConversationDM conv : conversations) {
            count = count + conv.messages.size();
        }
        if (count == 0) {
            this.strategy.setHasMore(false);
        }
    }

    public List<ConversationDM> load() {
        List<ConversationDM> conversations = this.strategy.fetch(null, null, this.limit);
        updateHasMore(conversations);
        return conversations;
    }

    /**
     * A null listener returns silently. Blank cursor fields also return without any callback, so
     * the listener gets neither onStart nor onLoaded.
     */
    public synchronized void loadWithCallback(PageCursor callback, LoadListener listener) {
        if (listener == null) {
            return;
        }
        if (callback == null || !canLoad()) {
            listener.onLoaded(new ArrayList<>(), false);
            return;
        }
        if (StringUtils.isEmpty(callback.conversationCreatedAt) || StringUtils.isEmpty(callback.messageCreatedAt)) {
            return;
        }
        //Load local only
        listener.onStart();
        // A non-empty local page ends the call. An empty one falls through to the server path.
        if (this.strategy.getHasMore()) {
            List<ConversationDM> conversations = strategy.fetch(callback.conversationCreatedAt, callback.messageCreatedAt, this.limit);
            updateHasMore(conversations);
            if (!ListUtils.isEmpty(conversations)) {
                listener.onLoaded(conversations, canLoad());
                return;
            }
        }
        if (!syncer.isSyncNeeded()) {
            listener.onLoaded(new ArrayList<>(), false);
        } else {
            // Sync needed, local messages exhausted
            try {
                listener.onStart();
                // A modified merge may have added older messages to the cache. So hasMore is
                // turned back on and the same cursor is fetched again.
                boolean modified = syncer.sync();
                if (modified) {
                    strategy.setHasMore(true);
                    List<ConversationDM> conversations = this.strategy.fetch(callback.conversationCreatedAt, callback.messageCreatedAt, this.limit);
                    updateHasMore(conversations);
                    listener.onLoaded(conversations, canLoad());
                } else {
                    listener.onLoaded(new ArrayList<>(), canLoad());
                }
            } catch (RootAPIException e) {
                // Only RootAPIException is turned into onError. Any other exception propagates to
                // the caller.
                listener.onError();
            }
        }
    }

    public abstract boolean canLoad();

    public interface LoadListener {
        public void onStart();

        public void onLoaded(List<ConversationDM> conversations, boolean hasMore);

        public void onError();
    }

}
