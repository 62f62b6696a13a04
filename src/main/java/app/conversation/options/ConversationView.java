/*
 * Declares what a conversation screen must offer: rendering conversation lists, toggling input,
 * keyboard and option panels, showing empty, issue-state and typing displays, scrolling,
 * refreshing, and dialogs or alerts.
 */
package app.conversation.options;

import com.helpshift.common.util.ItemListView;
import com.helpshift.conversation.activeconversation.message.MessageDM;
import com.helpshift.conversation.activeconversation.model.ConversationDM;
import com.helpshift.conversation.dto.IssueState;

import java.util.List;

/**
 * Implementers also supply the members of ItemListView for MessageDM messages, besides the methods declared here.
 */
public interface ConversationView extends ItemListView<MessageDM> {

    void showMessages(List<ConversationDM> messages, boolean refresh);

    void setInputEnabled(boolean enabled);

    void hideKeyboard();

    void showOptions();

    /**
     * Among the methods declared here, hasOptions and isInputVisible are the only queries; all
     * others are void commands.
     */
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
