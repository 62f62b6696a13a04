// Stand-in for the help-desk server's history endpoint, reached through the platform: holds each
// user's conversation history and auth token, and answers pages of older conversations.
package com.helpshift.common.platform;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.common.util.DateUtil;
import com.helpshift.conversation.activeconversation.model.ConversationDM;
import com.helpshift.conversation.dto.ConversationHistory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpdeskServer {

    private final int pageSize;
    private final Map<Long, String> authTokens = new HashMap<>();
    private final Map<Long, List<ConversationDM>> histories = new HashMap<>();

    /** pageSize: the most conversations one answer holds. */
    public HelpdeskServer(int pageSize) {
        this.pageSize = pageSize;
    }

    public synchronized void addUser(Long userLocalId, String authToken) {
        authTokens.put(userLocalId, authToken);
        histories.put(userLocalId, new ArrayList<>());
    }

    /** Keeps a copy of the conversation with its messages. */
    public synchronized void addConversation(Long userLocalId, ConversationDM conversation) {
        histories.get(userLocalId).add(new ConversationDM(conversation));
    }

    /** Whether the token is the one the user holds. */
    public synchronized boolean authenticate(Long userLocalId, String authToken) {
        return authToken != null && authToken.equals(authTokens.get(userLocalId));
    }

    /**
     * The newest pageSize conversations of the user created before cursor, newest first, as copies
     * with their messages, and whether still older ones remain.
     */
    public synchronized ConversationHistory fetchOlderConversations(Long userLocalId, String authToken, String cursor) {
        if (authToken == null || authToken.isEmpty()) {
            throw new RootAPIException(NetworkException.AUTH_TOKEN_NOT_PROVIDED);
        }
        if (!authenticate(userLocalId, authToken)) {
            throw new RootAPIException(NetworkException.INVALID_AUTH_TOKEN);
        }
        long before = DateUtil.toEpochTime(cursor);
        List<ConversationDM> older = new ArrayList<>();
        for (ConversationDM conversation : histories.get(userLocalId)) {
            if (conversation.getEpochCreatedAtTime() < before) {
                older.add(conversation);
            }
        }
        older.sort(Comparator.comparingLong(ConversationDM::getEpochCreatedAtTime).reversed());
        List<ConversationDM> page = new ArrayList<>();
        for (ConversationDM conversation : older.subList(0, Math.min(pageSize, older.size()))) {
            page.add(new ConversationDM(conversation));
        }
        return new ConversationHistory(page, older.size() > pageSize);
    }
}
