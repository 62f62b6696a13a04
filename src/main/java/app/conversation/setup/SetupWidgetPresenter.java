package app.conversation.setup;

import app.events.RetryNotifier;

import com.helpshift.account.domainmodel.UserSetupState;
import com.helpshift.account.domainmodel.c_2;
import com.helpshift.account.domainmodel.f;
import com.helpshift.common.domain.e_2;
import com.helpshift.common.platform.q;
import com.helpshift.widget.g;

/**
 * Presenter that follows the user setup state and updates the flags
 * the setup widgets are rendered from.
 */
public class SetupWidgetPresenter implements f.d_2, RetryNotifier.Listener {

    private q platform;

    private f accountModel;

    private com.helpshift.conversation.activeconversation.m.a_2 activeConversationView;
    private e_2 dispatcher;

    private final g inProgressFlag;
    private final g startFlag;
    private final g idleFlag;

    /**
     * Flags are built before registering with the account model and the dispatcher's listeners, so
     * a callback that arrives at once finds them assigned.
     */
    public SetupWidgetPresenter(q platform,e_2 dispatcher,
                                f accountModel,
                                com.helpshift.conversation.activeconversation.m.a_2 activeConversationView) {
        this.platform = platform;
        this.accountModel = accountModel;
        this.activeConversationView = activeConversationView;
        this.dispatcher = dispatcher;

        inProgressFlag = createInProgressFlag();
        startFlag = new g();
        idleFlag = new g();
        accountModel.j(this);
        dispatcher.c().addListener(this);
    }

    private g createInProgressFlag() {

        final g flag = new g();
        // Only the in-progress flag starts from the current setup state.
        flag.i(accountModel.e() == UserSetupState.IN_PROGRESS);

        return flag;
    }

    private void dispatchCompleted() {
        dispatcher.u(new com.helpshift.common.domain.f() {
            @Override
            public void a() {
                // The view may be detached by the time the posted block runs, so it is checked
                // inside the block.
                if (activeConversationView != null) {
                    activeConversationView.L();
                }
            }
        });
    }

    private void onSetupStateChanged(UserSetupState state) {
        // When platform.f() is false, every state is ignored and the flags are posted back to
        // idle.
        if(!platform.f()) {
            resetToIdle();
            return;
        }
        switch (state) {
            case IN_PROGRESS:
                inProgressFlag.i(true);
                idleFlag.i(false);
                break;
            // COMPLETED changes no flag; it only posts a call to the view.
            case COMPLETED:
                dispatchCompleted();
                break;
            // Both states set the start flag, clear the in-progress flag and leave the idle flag as
            // it was.
            case NON_STARTED:
            case FAILED:
                startFlag.i(true);
                inProgressFlag.i(false);
                break;
        }
    }

    private void showIdleState() {
        inProgressFlag.i(false);
        startFlag.i(false);
        idleFlag.i(true);
    }

    /**
     * After this, posted view calls are skipped.
     */
    public void detachView() {
        activeConversationView = null;
    }

    public void showInProgress() {
        dispatcher.u(new com.helpshift.common.domain.f() {
            @Override
            public void a() {
                inProgressFlag.i(true);
                idleFlag.i(false);
            }
        });
    }

    public void resetToIdle() {
        dispatcher.u(new com.helpshift.common.domain.f() {
            @Override
            public void a() {
                showIdleState();
            }
        });
    }


    public void retrySetup() {
        // A retry after completion does not call k() again; it only repeats the completion call to
        // the view.
        if (accountModel.e() == UserSetupState.COMPLETED) {
            dispatchCompleted();
        } else {
            accountModel.k();
        }
    }

    @Override
    public void notifyRetry() {
        dispatcher.u(new com.helpshift.common.domain.f() {
            @Override
            public void a() {
                if (activeConversationView != null) {
                    activeConversationView.a();
                }
            }
        });
    }

    public com.helpshift.widget.a_2 getStartFlag() {
        return startFlag;
    }

    public com.helpshift.widget.a_2 getInProgressFlag() {
        return inProgressFlag;
    }

    public com.helpshift.widget.a_2 getIdleFlag() { return idleFlag; }

    //region Event listeners
    @Override
    public void b(c_2 user, UserSetupState state) {
        onSetupStateChanged(state);
    }
    //endregion
}
