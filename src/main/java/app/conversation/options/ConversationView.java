package app.conversation.options;

import com.helpshift.conversation.activeconversation.message.o;
import com.helpshift.conversation.dto.IssueState;

import java.util.List;

/**
 * Implementers also supply the members of c_2 for o messages, besides the methods declared here.
 */
public interface ConversationView extends com.helpshift.common.util.c_2<o> {

    void showMessages(List<com.helpshift.conversation.activeconversation.l.a_2> messages, boolean refresh);

    void setInputEnabled(boolean enabled);

    void hideKeyboard();

    void showOptions();

    boolean hasOptions();

    void hideOptions();

    void showEmptyState();

    void showIssueState(IssueState issueState);

    void showTyping();

    boolean isInputVisible();

    void scrollToBottom();

    void refreshList();

    void showDialog(String title, String message);

    void showAlert(String title, String message);
}
