// Stand-in for the help-desk SDK's message that asks the user to pick an option (v, its input).
package com.helpshift.conversation.activeconversation.message;

import com.helpshift.conversation.activeconversation.message.input.OptionInput;

public class p extends o {

    public final OptionInput v;

    public p(Long conversationId, String createdAt, OptionInput v) {
        super(conversationId, createdAt);
        this.v = v;
    }
}
