// Stand-in for the help-desk SDK's option input: its options, each with its text.
package com.helpshift.conversation.activeconversation.message.input;

import java.util.List;

public class OptionInput {

    public final List<Option> options;

    public OptionInput(List<Option> options) {
        this.options = options;
    }

    public static class Option {
        public final String text;

        public Option(String text) {
            this.text = text;
        }
    }
}
