// Stand-in for the help-desk server's history endpoint, reached through the platform: holds each
// user's conversation history and auth token, and answers pages of older conversations.
package com.helpshift.common.platform;

import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.exception.RootAPIException;
import com.helpshift.conversation.activeconversation.l.a_2;
import com.helpshift.conversation.dto.b_2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpdeskServer {

    private final int pageSize;
    private final Map<Long, String> authTokens = new HashMap<>();
    private final Map<Long, List<a_2>> histories = new HashMap<>();

    /** pageSize: the most conversations one answer holds. */
    public HelpdeskServer(int pageSize) {
        this.pageSize = pageSize;
    }

    public synchronized void addUser(Long userLocalId, String authToken) {
        authTokens.put(userLocalId, authToken);
        histories.put(userLocalId, new ArrayList<>());
    }

    /** Keeps a copy of the conversation with its messages (j). */
    public synchronized void addConversation(Long userLocalId, a_2 conversation) {
        histories.get(userLocalId).add(new a_2(conversation));
    }

    /** Whether the token is the one the user holds. */
    public synchronized boolean authenticate(Long userLocalId, String authToken) {
        return authToken != null && authToken.equals(authTokens.get(userLocalId));
    }

    /**
     * The newest pageSize conversations of the user created before cursor, newest first, as copies
     * with their messages, and whether still older ones remain.
     */
    public synchronized b_2 fetchOlderConversations(Long userLocalId, String authToken, String cursor) {
        if (authToken == null || authToken.isEmpty()) {
            throw new RootAPIException(NetworkException.AUTH_TOKEN_NOT_PROVIDED);
        }
        if (!authenticate(userLocalId, authToken)) {
            throw new RootAPIException(NetworkException.INVALID_AUTH_TOKEN);
        }
        long before = com.helpshift.common.util.b_2.c(cursor);
        List<a_2> older = new ArrayList<>();
        for (a_2 conversation : histories.get(userLocalId)) {
            if (conversation.e() < before) {
                older.add(conversation);
            }
        }
        older.sort(Comparator.comparingLong(a_2::e).reversed());
        List<a_2> page = new ArrayList<>();
        for (a_2 conversation : older.subList(0, Math.min(pageSize, older.size()))) {
            page.add(new a_2(conversation));
        }
        return new b_2(page, older.size() > pageSize);
    }
}
