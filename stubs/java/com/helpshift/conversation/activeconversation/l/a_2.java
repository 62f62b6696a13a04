// Stand-in for the help-desk SDK's conversation: id (b), messages (j), hidden (w), issue state (g),
// issue type (h), created-at as text (d()) and number (e()), still open (f()).
package com.helpshift.conversation.activeconversation.l;

import com.helpshift.conversation.activeconversation.message.o;
import com.helpshift.conversation.dto.IssueState;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    public Long b;
    public List<o> j = new ArrayList<>();
    public boolean w;
    public IssueState g;
    public String h;
    private final String createdAt;

    public a_2(Long id, String createdAt, IssueState issueState, String issueType, boolean hidden) {
        this.b = id;
        this.createdAt = createdAt;
        this.g = issueState;
        this.h = issueType;
        this.w = hidden;
    }

    /** A copy with copies of the messages. */
    public a_2(a_2 other) {
        this(other.b, other.createdAt, other.g, other.h, other.w);
        for (o message : other.j) {
            j.add(new o(message));
        }
    }

    public String d() {
        return createdAt;
    }

    public long e() {
        return com.helpshift.common.util.b_2.c(createdAt);
    }

    /** Whether the issue is still open. */
    public boolean f() {
        return g == IssueState.NEW || g == IssueState.IN_PROGRESS;
    }

    /** Replaces the messages with a copy of the given list. */
    public void l(List<o> messages) {
        j = new ArrayList<>(messages);
    }
}
