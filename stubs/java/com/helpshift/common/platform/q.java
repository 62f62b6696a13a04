// Stand-in for the help-desk SDK's platform: keeps conversations, messages, fetch cursors and
// older-history flags in memory (C() and D()), says whether setup widgets are on (f()) and reaches
// the help-desk server stand-in.
package com.helpshift.common.platform;

import com.helpshift.conversation.activeconversation.l.a_2;
import com.helpshift.conversation.activeconversation.message.o;

import conversation.dao.ConversationDAO;
import conversation.dao.ConversationStateDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class q {

    private final HelpdeskServer server;
    private final boolean setupWidgetsEnabled;

    // All reads hand out copies, so callers may change what they get without touching the store.
    private final Map<Long, a_2> conversations = new LinkedHashMap<>();
    private final Map<Long, Long> conversationUsers = new HashMap<>();
    private final List<o> messages = new ArrayList<>();
    private final Map<Long, String> fetchCursors = new HashMap<>();
    private final Map<Long, Boolean> olderMessageFlags = new HashMap<>();

    private final ConversationDAO conversationDAO = new ConversationDAO() {
        @Override
        public List<a_2> readConversations(Long userLocalId) {
            synchronized (q.this) {
                List<a_2> result = new ArrayList<>();
                for (a_2 conversation : conversations.values()) {
                    if (userLocalId.equals(conversationUsers.get(conversation.b))) {
                        result.add(new a_2(conversation));
                    }
                }
                return result;
            }
        }

        @Override
        public a_2 readConversation(Long conversationId) {
            synchronized (q.this) {
                a_2 conversation = conversations.get(conversationId);
                return conversation == null ? null : new a_2(conversation);
            }
        }

        @Override
        public List<o> readMessages(Long conversationId) {
            List<Long> ids = new ArrayList<>();
            ids.add(conversationId);
            return readMessagesForConversations(ids);
        }

        @Override
        public List<o> readMessagesForConversations(List<Long> conversationIds) {
            synchronized (q.this) {
                List<o> result = new ArrayList<>();
                for (o message : messages) {
                    if (conversationIds.contains(message.h)) {
                        result.add(new o(message));
                    }
                }
                return result;
            }
        }

        @Override
        public Map<Long, Integer> readMessageCounts(List<Long> conversationIds) {
            synchronized (q.this) {
                Map<Long, Integer> counts = new HashMap<>();
                for (Long id : conversationIds) {
                    counts.put(id, 0);
                }
                for (o message : messages) {
                    if (counts.containsKey(message.h)) {
                        counts.put(message.h, counts.get(message.h) + 1);
                    }
                }
                return counts;
            }
        }

        @Override
        public String readFetchCursor(Long userLocalId) {
            synchronized (q.this) {
                return fetchCursors.get(userLocalId);
            }
        }

        /** Stores the conversation without its messages; insertMessages stores those. */
        @Override
        public void insertConversation(Long userLocalId, a_2 conversation) {
            synchronized (q.this) {
                a_2 stored = new a_2(conversation);
                stored.j.clear();
                conversations.put(stored.b, stored);
                conversationUsers.put(stored.b, userLocalId);
            }
        }

        @Override
        public void insertMessages(List<o> newMessages) {
            synchronized (q.this) {
                for (o message : newMessages) {
                    messages.add(new o(message));
                }
            }
        }

        @Override
        public void writeFetchCursor(Long userLocalId, String cursor) {
            synchronized (q.this) {
                fetchCursors.put(userLocalId, cursor);
            }
        }
    };

    private final ConversationStateDAO conversationStateDAO = new ConversationStateDAO() {
        @Override
        public boolean hasOlderMessages(Long userLocalId) {
            synchronized (q.this) {
                return Boolean.TRUE.equals(olderMessageFlags.get(userLocalId));
            }
        }

        @Override
        public void setHasOlderMessages(Long userLocalId, boolean hasOlderMessages) {
            synchronized (q.this) {
                olderMessageFlags.put(userLocalId, hasOlderMessages);
            }
        }
    };

    public q(HelpdeskServer server, boolean setupWidgetsEnabled) {
        this.server = server;
        this.setupWidgetsEnabled = setupWidgetsEnabled;
    }

    public ConversationDAO C() {
        return conversationDAO;
    }

    public ConversationStateDAO D() {
        return conversationStateDAO;
    }

    /** Whether the user-setup widgets are shown. */
    public boolean f() {
        return setupWidgetsEnabled;
    }

    public HelpdeskServer getServer() {
        return server;
    }
}
