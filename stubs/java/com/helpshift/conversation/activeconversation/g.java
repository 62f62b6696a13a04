// Stand-in for the help-desk SDK's request for an older page: the created-at text of the oldest shown
// conversation (a) and of its oldest shown message (b).
package com.helpshift.conversation.activeconversation;

public class g {

    public final String a;
    public final String b;

    public g(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
