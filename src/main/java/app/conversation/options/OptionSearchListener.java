package app.conversation.options;

import com.helpshift.conversation.activeconversation.message.input.OptionInput;
import com.helpshift.conversation.activeconversation.message.p;

import java.util.List;

/**
 * All callbacks except onOptionUpdated arrive through the dispatcher's u method.
 */
public interface OptionSearchListener {
    void onResults(List<OptionItem> items);
    void onReset();
    void onNoMatches();
    void onCleared();
    void onOptionUpdated(p input, OptionInput.a_2 option, boolean isSelected);
}
