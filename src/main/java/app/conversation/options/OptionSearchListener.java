/*
 * Callbacks for OptionSearch: the first four arrive on the UI thread, and onOptionUpdated comes
 * synchronously from updateOption.
 */
package app.conversation.options;

import com.helpshift.conversation.activeconversation.message.OptionInputMessageDM;
import com.helpshift.conversation.activeconversation.message.input.OptionInput;

import java.util.List;

public interface OptionSearchListener {
    void onResults(List<OptionItem> items);
    void onReset();
    void onNoMatches();
    void onCleared();
    void onOptionUpdated(OptionInputMessageDM input, OptionInput.Option option, boolean isSelected);
}
