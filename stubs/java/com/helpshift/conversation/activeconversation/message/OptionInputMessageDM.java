// Stand-in for the help-desk SDK's message that asks the user to pick an option, with its input.
package com.helpshift.conversation.activeconversation.message;

import com.helpshift.conversation.activeconversation.message.input.OptionInput;

public class OptionInputMessageDM extends MessageDM {

    public final OptionInput input;

    public OptionInputMessageDM(Long conversationId, String createdAt, OptionInput input) {
        super(conversationId, createdAt);
        this.input = input;
    }
}
