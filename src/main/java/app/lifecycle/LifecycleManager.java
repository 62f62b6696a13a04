/*
 * A single shared hub that turns one handler's foreground and background events into calls on
 * every registered listener. initialize picks the handler and makes this manager its listener.
 * Each event is then submitted to TaskRunner as a task that calls the listeners while holding
 * LOCK. Listeners can be added before or after initialize.
 */
package app.lifecycle;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.core.util.tasks.TaskRunner;

public class LifecycleManager implements LifecycleListener {

    private static final Object LOCK = new Object();

    private static LifecycleManager INSTANCE = new LifecycleManager();

    private LifecycleHandler handler;

    private List<LifecycleListener> listeners = new ArrayList<>();

    private LifecycleManager() {
    }

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onForeground(final Context context) {
        TaskRunner.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // addListener also holds LOCK, so the list cannot change while this loop walks it.
                synchronized (LOCK) {
                    for (LifecycleListener lifecycleListener : listeners) {
                        lifecycleListener.onForeground(context);
                    }
                }
            }
        });
    }

    @Override
    public void onBackground(final Context context) {
        TaskRunner.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    for (LifecycleListener lifecycleListener : listeners) {
                        lifecycleListener.onBackground(context);
                    }
                }
            }
        });
    }

    /**
     * Only the first call takes effect, and later calls return at once even with a different flag.
     * With the flag set, SimpleLifecycleHandler is used and no events are sent.
     */
    public synchronized void initialize(Application application, boolean ignoreActivityLifecycleEvents) {
        if (handler != null) {
            return;
        }

        if (ignoreActivityLifecycleEvents) {
            handler = new SimpleLifecycleHandler(application);
        } else {
            handler = new ActivityLifecycleTracker(application);
        }

        handler.setListener(this);
    }

    public void addListener(LifecycleListener listener) {
        synchronized (LOCK) {
            // A listener added twice is called twice for each event.
            listeners.add(listener);
        }
    }

}
