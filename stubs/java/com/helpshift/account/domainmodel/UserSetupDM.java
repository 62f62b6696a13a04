// Stand-in for the help-desk SDK's user-setup model: its state, its listeners and the setup
// itself, which checks the user's auth token with the help-desk server stand-in.
package com.helpshift.account.domainmodel;

import com.helpshift.common.platform.Platform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserSetupDM {

    private final Platform platform;
    private final UserDM user;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private volatile UserSetupState state = UserSetupState.NON_STARTED;

    public UserSetupDM(Platform platform, UserDM user) {
        this.platform = platform;
        this.user = user;
    }

    public UserSetupState getState() {
        return state;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** Runs the setup: IN_PROGRESS, then COMPLETED when the server accepts the user's token, else FAILED. */
    public void startSetup() {
        setState(UserSetupState.IN_PROGRESS);
        boolean accepted = platform.getServer().authenticate(user.getLocalId(), user.getAuthToken());
        setState(accepted ? UserSetupState.COMPLETED : UserSetupState.FAILED);
    }

    private void setState(UserSetupState newState) {
        state = newState;
        for (Listener listener : listeners) {
            listener.onUserSetupStateChanged(user, newState);
        }
    }

    public interface Listener {
        void onUserSetupStateChanged(UserDM user, UserSetupState state);
    }
}
