// Stand-in for the help-desk SDK's user-setup model: its state (e()), its listeners (j) and the
// setup itself (k()), which checks the user's auth token with the help-desk server stand-in.
package com.helpshift.account.domainmodel;

import com.helpshift.common.platform.q;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class f {

    private final q platform;
    private final c_2 user;
    private final List<d_2> listeners = new CopyOnWriteArrayList<>();
    private volatile UserSetupState state = UserSetupState.NON_STARTED;

    public f(q platform, c_2 user) {
        this.platform = platform;
        this.user = user;
    }

    public UserSetupState e() {
        return state;
    }

    public void j(d_2 listener) {
        listeners.add(listener);
    }

    /** Runs the setup: IN_PROGRESS, then COMPLETED when the server accepts the user's token, else FAILED. */
    public void k() {
        setState(UserSetupState.IN_PROGRESS);
        boolean accepted = platform.getServer().authenticate(user.q(), user.getAuthToken());
        setState(accepted ? UserSetupState.COMPLETED : UserSetupState.FAILED);
    }

    private void setState(UserSetupState newState) {
        state = newState;
        for (d_2 listener : listeners) {
            listener.b(user, newState);
        }
    }

    public interface d_2 {
        void b(c_2 user, UserSetupState state);
    }
}
