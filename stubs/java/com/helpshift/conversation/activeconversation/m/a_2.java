// Stand-in for the help-desk SDK's conversation screen as its presenters call it: user setup done
// (L()) and a retry offered (a()).
package com.helpshift.conversation.activeconversation.m;

public interface a_2 {
    void L();

    void a();
}
