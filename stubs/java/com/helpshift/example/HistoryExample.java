// Example, not a stand-in: loads a user's help-desk history page by page through ConversationLoader,
// from the stand-in platform and server, and prints each page.
package com.helpshift.example;

import com.helpshift.account.domainmodel.c_2;
import com.helpshift.common.domain.e_2;
import com.helpshift.common.platform.HelpdeskServer;
import com.helpshift.common.platform.q;
import com.helpshift.conversation.activeconversation.g;
import com.helpshift.conversation.activeconversation.l.a_2;
import com.helpshift.conversation.activeconversation.message.o;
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
        q platform = new q(server, true);
        for (int day = 1; day <= 6; day++) {
            a_2 conversation = new a_2((long) day, "2024-01-0" + day + "T09:00:00Z",
                    day == 6 ? IssueState.IN_PROGRESS : IssueState.RESOLVED, null, false);
            for (int minute = 1; minute <= 2; minute++) {
                conversation.j.add(new o((long) day, "2024-01-0" + day + "T09:0" + minute + ":00Z"));
            }
            server.addConversation(USER, conversation);
            if (day >= 5) {
                platform.C().insertConversation(USER, conversation);
                platform.C().insertMessages(conversation.j);
            }
        }
        platform.C().writeFetchCursor(USER, "2024-01-05T09:00:00Z");
        platform.D().setHasOlderMessages(USER, true);

        c_2 user = new c_2(USER, "user-token");
        ConversationLoader loader = new ConversationLoader(platform, user,
                new ConversationSyncer(platform, new e_2(), user, null), 3);
        List<a_2> page = loader.load();
        print("page 1", page);
        PagePrinter printer = new PagePrinter();
        for (int number = 2; !page.isEmpty() && loader.canLoad(); number++) {
            // The next page is older than the oldest shown conversation and message.
            a_2 oldest = page.get(0);
            printer.title = "page " + number;
            loader.loadWithCallback(new g(oldest.d(), Instant.ofEpochMilli(oldest.j.get(0).d()).toString()), printer);
            page = printer.page;
        }
    }

    private static class PagePrinter implements BaseLoader.LoadListener {
        String title;
        List<a_2> page = new ArrayList<>();

        public void onStart() {
        }

        public void onLoaded(List<a_2> conversations, boolean hasMore) {
            print(title + (hasMore ? "" : " (the last)"), conversations);
            page = conversations;
        }

        public void onError() {
            System.out.println(title + ": error");
            page = new ArrayList<>();
        }
    }

    private static void print(String title, List<a_2> conversations) {
        System.out.println(title + ":");
        for (a_2 conversation : conversations) {
            StringBuilder times = new StringBuilder();
            for (o message : conversation.j) {
                times.append(' ').append(Instant.ofEpochMilli(message.d()));
            }
            System.out.println("  conversation " + conversation.b + " of " + conversation.d() + ", messages:" + times);
        }
    }
}
