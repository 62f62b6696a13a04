package app.conversation.options;

import com.helpshift.conversation.activeconversation.message.input.OptionInput;

import java.util.List;

/**
 * An option as shown in the search results, with the ranges of its text that match the typed
 * words; matches is null when nothing is highlighted.
 */
public class OptionItem {

    public final OptionInput.Option option;
    public final List<MatchRange> matches;

    public OptionItem(OptionInput.Option option, List<MatchRange> matches) {
        this.option = option;
        this.matches = matches;
    }
}
