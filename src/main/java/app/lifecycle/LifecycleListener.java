/*
 * Callbacks for the app moving to the foreground or the background.
 */
package app.lifecycle;

import android.content.Context;

public interface LifecycleListener {
    void onForeground(Context context);

    void onBackground(Context context);
}
