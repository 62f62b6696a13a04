// Stand-in for the help-desk SDK's open conversation: which stored conversations it is (E) and
// which it keeps up to date itself (q).
package com.helpshift.conversation.activeconversation;

import com.helpshift.conversation.activeconversation.l.a_2;

public class b_2 {

    private final a_2 conversation;

    public b_2(a_2 conversation) {
        this.conversation = conversation;
    }

    /** Whether this open conversation handles the given one: it is this one and still active. */
    public boolean q(a_2 other) {
        return E(other) && conversation.f();
    }

    /** Whether the given conversation is this one (same id). */
    public boolean E(a_2 other) {
        return conversation.b.equals(other.b);
    }
}
