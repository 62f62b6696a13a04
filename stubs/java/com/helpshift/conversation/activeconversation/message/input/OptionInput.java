// Stand-in for the help-desk SDK's option input: its options (e), each with its text (a_2.a).
package com.helpshift.conversation.activeconversation.message.input;

import java.util.List;

public class OptionInput {

    public final List<a_2> e;

    public OptionInput(List<a_2> options) {
        this.e = options;
    }

    public static class a_2 {
        public final String a;

        public a_2(String text) {
            this.a = text;
        }
    }
}
