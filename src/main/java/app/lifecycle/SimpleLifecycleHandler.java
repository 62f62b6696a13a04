/*
 * A handler that never notifies its listener of any event.
 */
package app.lifecycle;

import android.content.Context;

class SimpleLifecycleHandler extends LifecycleHandler {

    SimpleLifecycleHandler(Context context) {
        super(context);
    }
}
