package app.events;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.common.exception.NetworkException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners to offer a retry when a request of a user failed, such as one whose auth
 * token the server rejected.
 */
public class RetryNotifier {

    /**
     * Copy-on-write, so a listener may be added while a failure is being reported from another
     * thread.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Reports the failure of a request made for user; every listener is told, whatever the type.
     */
    public void reportFailure(UserDM user, NetworkException exceptionType) {
        for (Listener listener : listeners) {
            listener.notifyRetry();
        }
    }

    public interface Listener {
        void notifyRetry();
    }
}
