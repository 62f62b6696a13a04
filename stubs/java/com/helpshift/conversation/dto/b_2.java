// Stand-in for the help-desk SDK's history answer: a page of conversations with their messages (a)
// and whether older ones remain on the server (b).
package com.helpshift.conversation.dto;

import com.helpshift.conversation.activeconversation.l.a_2;

import java.util.List;

public class b_2 {

    public final List<a_2> a;
    public final boolean b;

    public b_2(List<a_2> a, boolean b) {
        this.a = a;
        this.b = b;
    }
}
