// Stand-in for the help-desk SDK's platform: keeps conversations, messages, fetch cursors and
// older-history flags in memory, says whether setup widgets are on and reaches
// the help-desk server stand-in.
package com.helpshift.common.platform;

import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.ConversationDM;

import conversation.dao.ConversationDAO;
import conversation.dao.ConversationStateDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps conversations, messages, fetch cursors and older-history flags in maps in memory, so the
 * data lasts only as long as this object. Both DAOs lock on this platform for each read and write.
 * Reads hand back copies, and so do inserts, so later changes on either side do not reach the
 * other. insertConversation stores a conversation without its messages, so messages must go in
 * through insertMessages.
 */
public class Platform {

    private final HelpdeskServer server;
    private final boolean setupWidgetsEnabled;

    // All reads hand out copies, so callers may change what they get without touching the store.
    private final Map<Long, ConversationDM> conversations = new LinkedHashMap<>();
    private final Map<Long, Long> conversationUsers = new HashMap<>();
    private final List<MessageDM> messages = new ArrayList<>();
    private final Map<Long, String> fetchCursors = new HashMap<>();
    private final Map<Long, Boolean> olderMessageFlags = new HashMap<>();

    private final ConversationDAO conversationDAO = new ConversationDAO() {
        @Override
        public List<ConversationDM> readConversations(Long userLocalId) {
            synchronized (Platform.this) {
                List<ConversationDM> result = new ArrayList<>();
                for (ConversationDM conversation : conversations.values()) {
                    if (userLocalId.equals(conversationUsers.get(conversation.localId))) {
                        result.add(new ConversationDM(conversation));
                    }
                }
                return result;
            }
        }

        @Override
        public ConversationDM readConversation(Long conversationId) {
            synchronized (Platform.this) {
                ConversationDM conversation = conversations.get(conversationId);
                return conversation == null ? null : new ConversationDM(conversation);
            }
        }

        @Override
        public List<MessageDM> readMessages(Long conversationId) {
            List<Long> ids = new ArrayList<>();
            ids.add(conversationId);
            return readMessagesForConversations(ids);
        }

        @Override
        public List<MessageDM> readMessagesForConversations(List<Long> conversationIds) {
            synchronized (Platform.this) {
                List<MessageDM> result = new ArrayList<>();
                for (MessageDM message : messages) {
                    if (conversationIds.contains(message.conversationLocalId)) {
                        result.add(new MessageDM(message));
                    }
                }
                return result;
            }
        }

        @Override
        public Map<Long, Integer> readMessageCounts(List<Long> conversationIds) {
            synchronized (Platform.this) {
                Map<Long, Integer> counts = new HashMap<>();
                for (Long id : conversationIds) {
                    counts.put(id, 0);
                }
                for (MessageDM message : messages) {
                    if (counts.containsKey(message.conversationLocalId)) {
                        counts.put(message.conversationLocalId, counts.get(message.conversationLocalId) + 1);
                    }
                }
                return counts;
            }
        }

        @Override
        public String readFetchCursor(Long userLocalId) {
            synchronized (Platform.this) {
                return fetchCursors.get(userLocalId);
            }
        }

        /** Stores the conversation without its messages; insertMessages stores those. */
        @Override
        public void insertConversation(Long userLocalId, ConversationDM conversation) {
            synchronized (Platform.this) {
                ConversationDM stored = new ConversationDM(conversation);
                stored.messages.clear();
                conversations.put(stored.localId, stored);
                conversationUsers.put(stored.localId, userLocalId);
            }
        }

        @Override
        public void insertMessages(List<MessageDM> newMessages) {
            synchronized (Platform.this) {
                for (MessageDM message : newMessages) {
                    messages.add(new MessageDM(message));
                }
            }
        }

        @Override
        public void writeFetchCursor(Long userLocalId, String cursor) {
            synchronized (Platform.this) {
                fetchCursors.put(userLocalId, cursor);
            }
        }
    };

    private final ConversationStateDAO conversationStateDAO = new ConversationStateDAO() {
        @Override
        public boolean hasOlderMessages(Long userLocalId) {
            synchronized (Platform.this) {
                return Boolean.TRUE.equals(olderMessageFlags.get(userLocalId));
            }
        }

        @Override
        public void setHasOlderMessages(Long userLocalId, boolean hasOlderMessages) {
            synchronized (Platform.this) {
                olderMessageFlags.put(userLocalId, hasOlderMessages);
            }
        }
    };

    public Platform(HelpdeskServer server, boolean setupWidgetsEnabled) {
        this.server = server;
        this.setupWidgetsEnabled = setupWidgetsEnabled;
    }

    public ConversationDAO getConversationDAO() {
        return conversationDAO;
    }

    public ConversationStateDAO getConversationStateDAO() {
        return conversationStateDAO;
    }

    /** Whether the user-setup widgets are shown. */
    public boolean isSetupWidgetsEnabled() {
        return setupWidgetsEnabled;
    }

    public HelpdeskServer getServer() {
        return server;
    }
}
