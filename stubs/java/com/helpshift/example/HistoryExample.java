// Example, not a stand-in: loads a user's help-desk history page by page through ConversationLoader,
// from the stand-in platform and server, and prints each page.
package com.helpshift.example;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.HelpdeskServer;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.PageCursor;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.ConversationDM;
import com.helpshift.conversation.dto.IssueState;

import conversation.fetch.BaseLoader;
import conversation.fetch.ConversationLoader;
import conversation.fetch.ConversationSyncer;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

public class HistoryExample {

    private static final Long USER = 1L;

    public static void main(String[] args) {
        // The server holds six conversations of the user, two per answer; the device has the newest two.
        HelpdeskServer server = new HelpdeskServer(2);
        server.addUser(USER, "user-token");
        Platform platform = new Platform(server, true);
        for (int day = 1; day <= 6; day++) {
            ConversationDM conversation = new ConversationDM((long) day, "2024-01-0" + day + "T09:00:00Z",
                    day == 6 ? IssueState.IN_PROGRESS : IssueState.RESOLVED, null, false);
            for (int minute = 1; minute <= 2; minute++) {
                conversation.messages.add(new MessageDM((long) day, "2024-01-0" + day + "T09:0" + minute + ":00Z"));
            }
            server.addConversation(USER, conversation);
            if (day >= 5) {
                platform.getConversationDAO().insertConversation(USER, conversation);
                platform.getConversationDAO().insertMessages(conversation.messages);
            }
        }
        platform.getConversationDAO().writeFetchCursor(USER, "2024-01-05T09:00:00Z");
        platform.getConversationStateDAO().setHasOlderMessages(USER, true);

        UserDM user = new UserDM(USER, "user-token");
        ConversationLoader loader = new ConversationLoader(platform, user,
                new ConversationSyncer(platform, new Domain(), user, null), 3);
        List<ConversationDM> page = loader.load();
        print("page 1", page);
        PagePrinter printer = new PagePrinter();
        for (int number = 2; !page.isEmpty() && loader.canLoad(); number++) {
            // The next page is older than the oldest shown conversation and message.
            ConversationDM oldest = page.get(0);
            printer.title = "page " + number;
            loader.loadWithCallback(new PageCursor(oldest.getCreatedAt(), Instant.ofEpochMilli(oldest.messages.get(0).getEpochCreatedAtTime()).toString()), printer);
            page = printer.page;
        }
    }

    private static class PagePrinter implements BaseLoader.LoadListener {
        String title;
        List<ConversationDM> page = new ArrayList<>();

        public void onStart() {
        }

        public void onLoaded(List<ConversationDM> conversations, boolean hasMore) {
            print(title + (hasMore ? "" : " (the last)"), conversations);
            page = conversations;
        }

        public void onError() {
            System.out.println(title + ": error");
            page = new ArrayList<>();
        }
    }

    private static void print(String title, List<ConversationDM> conversations) {
        System.out.println(title + ":");
        for (ConversationDM conversation : conversations) {
            StringBuilder times = new StringBuilder();
            for (MessageDM message : conversation.messages) {
                times.append(' ').append(Instant.ofEpochMilli(message.getEpochCreatedAtTime()));
            }
            System.out.println("  conversation " + conversation.localId + " of " + conversation.getCreatedAt() + ", messages:" + times);
        }
    }
}
