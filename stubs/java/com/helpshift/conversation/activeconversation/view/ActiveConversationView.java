// Stand-in for the help-desk SDK's conversation screen as its presenters call it: user setup done
// and a retry offered.
package com.helpshift.conversation.activeconversation.view;

public interface ActiveConversationView {
    void onUserSetupComplete();

    void showRetry();
}
