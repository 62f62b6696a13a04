/*
 * Follows user setup state and turns it into three flags (start, in progress, idle) exposed
 * through getters. It also tells the active conversation view when setup completes or a retry is
 * needed. The constructor registers with the account model and the dispatcher's retry notifier, so
 * changes arrive through onUserSetupStateChanged and notifyRetry. State-driven flag changes happen
 * on the calling thread, while showInProgress, resetToIdle and every view call are posted to the
 * UI thread. View calls are skipped once detachView has cleared the view.
 */
package app.conversation.setup;

import app.events.RetryNotifier;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.account.domainmodel.UserSetupDM;
import com.helpshift.account.domainmodel.UserSetupState;
import com.helpshift.common.domain.Block;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.view.ActiveConversationView;
import com.helpshift.widget.Flag;
import com.helpshift.widget.MutableFlag;

/**
 * Presenter that follows the user setup state and updates the flags
 * the setup widgets are rendered from.
 */
public class SetupWidgetPresenter implements UserSetupDM.Listener, RetryNotifier.Listener {

    private Platform platform;

    private UserSetupDM accountModel;

    private ActiveConversationView activeConversationView;
    private Domain dispatcher;

    private final MutableFlag inProgressFlag;
    private final MutableFlag startFlag;
    private final MutableFlag idleFlag;

    public SetupWidgetPresenter(Platform platform,Domain dispatcher,
                                UserSetupDM accountModel,
                                ActiveConversationView activeConversationView) {
        this.platform = platform;
        this.accountModel = accountModel;
        this.activeConversationView = activeConversationView;
        this.dispatcher = dispatcher;

        // Seeds the in-progress flag from the model's current state, so a presenter built
        // mid-setup starts correct. The start and idle flags begin with MutableFlag's defaults.
        inProgressFlag = createInProgressFlag();
        startFlag = new MutableFlag();
        idleFlag = new MutableFlag();
        // Registration happens inside the constructor, so state and retry callbacks may arrive as
        // soon as these calls return.
        accountModel.addListener(this);
        dispatcher.getRetryNotifier().addListener(this);
    }

    private MutableFlag createInProgressFlag() {

        final MutableFlag flag = new MutableFlag();
        flag.set(accountModel.getState() == UserSetupState.IN_PROGRESS);

        return flag;
    }

    private void dispatchCompleted() {
        dispatcher.runOnUI(new Block() {
            @Override
            public void run() {
                // The null check runs on the UI thread, so a completion posted before detachView
                // is dropped if the view is detached before the block runs.
                if (activeConversationView != null) {
                    activeConversationView.onUserSetupComplete();
                }
            }
        });
    }

    private void onSetupStateChanged(UserSetupState state) {
        // When platform.isSetupWidgetsEnabled() is false, every state is ignored and the flags are posted back to
        // idle.
        if(!platform.isSetupWidgetsEnabled()) {
            resetToIdle();
            return;
        }
        switch (state) {
            case IN_PROGRESS:
                // The start flag is left as it was, so it can still be set from an earlier
                // NON_STARTED or FAILED state.
                inProgressFlag.set(true);
                idleFlag.set(false);
                break;
            case COMPLETED:
                // Completion changes no flags; it only notifies the view.
                dispatchCompleted();
                break;
            // Both states set the start flag, clear the in-progress flag and leave the idle flag as
            // it was.
            case NON_STARTED:
            case FAILED:
                startFlag.set(true);
                inProgressFlag.set(false);
                break;
        }
    }

    /**
     * Sets all three flags together, so exactly the idle flag ends up true.
     */
    private void showIdleState() {
        inProgressFlag.set(false);
        startFlag.set(false);
        idleFlag.set(true);
    }

    public void detachView() {
        activeConversationView = null;
    }

    /**
     * Applies the same flag changes as the IN_PROGRESS case, but it is posted to the UI thread and
     * does not consult isSetupWidgetsEnabled.
     */
    public void showInProgress() {
        dispatcher.runOnUI(new Block() {
            @Override
            public void run() {
                inProgressFlag.set(true);
                idleFlag.set(false);
            }
        });
    }

    public void resetToIdle() {
        dispatcher.runOnUI(new Block() {
            @Override
            public void run() {
                showIdleState();
            }
        });
    }


    public void retrySetup() {
        // A retry after completion does not call startSetup() again; it only repeats the completion call to
        // the view.
        if (accountModel.getState() == UserSetupState.COMPLETED) {
            dispatchCompleted();
        } else {
            // For any state other than COMPLETED, including IN_PROGRESS, setup is started again on
            // the model.
            accountModel.startSetup();
        }
    }

    @Override
    public void notifyRetry() {
        dispatcher.runOnUI(new Block() {
            @Override
            public void run() {
                // Does nothing after detachView, because the check runs when the posted block
                // executes.
                if (activeConversationView != null) {
                    activeConversationView.showRetry();
                }
            }
        });
    }

    /**
     * The getters return the mutable flags typed as read-only Flag, so later set calls in this
     * class are visible through the same objects.
     */
    public Flag getStartFlag() {
        return startFlag;
    }

    public Flag getInProgressFlag() {
        return inProgressFlag;
    }

    public Flag getIdleFlag() { return idleFlag; }

    //region Event listeners
    @Override
    public void onUserSetupStateChanged(UserDM user, UserSetupState state) {
        onSetupStateChanged(state);
    }
    //endregion
}
