/*
 * Base for lifecycle sources that holds the context handed to listeners and at most one listener,
 * which setListener replaces. The notify methods forward to that listener and do nothing while
 * none is set.
 */
package app.lifecycle;

import android.content.Context;

public abstract class LifecycleHandler {

    private Context context;

    private LifecycleListener listener;

    LifecycleHandler(Context context) {
        this.context = context;
    }

    void notifyBackground() {
        if (listener == null) {
            return;
        }

        listener.onBackground(context);
    }

    void notifyForeground() {
        if (listener == null) {
            return;
        }

        listener.onForeground(context);
    }

    void setListener(LifecycleListener listener) {
        this.listener = listener;
    }
}
