/*
 * Infers whether the app is in the foreground by counting activity starts and stops, and reports
 * background once every started activity has stopped. A stop caused by a configuration change,
 * such as a rotation, is not reported as background.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.core.AppState;

class ActivityLifecycleTracker extends LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    /**
     * startCount and stopCount only ever grow, and equal values mean that no started activity
     * remains.
     */
    private int startCount;
    private int stopCount;
    private boolean foregrounded;
    private boolean changingConfigurations = false;

    ActivityLifecycleTracker(Application application) {
        super(application);
        application.unregisterActivityLifecycleCallbacks(this);

        application.registerActivityLifecycleCallbacks(this);

        // Count an activity that is already started when tracking begins.
        if (AppState.isInForeground()) {
            startCount++;
            foregrounded = true;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startCount++;
        if (!changingConfigurations) {
            // Only the first start after a background event sends foreground.
            if (!foregrounded) {
                notifyForeground();
            }

            foregrounded = true;
        }
        changingConfigurations = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stopCount++;
        // A stop caused by a configuration change sends no background event even when the counts
        // match, and the next start clears the flag.
        changingConfigurations = activity != null && activity.isChangingConfigurations();

        // Example: starting two activities gives startCount 2; the first stop makes stopCount 1
        // and nothing is sent, and the second stop makes it 2 and background is sent.
        if (!changingConfigurations && startCount == stopCount) {
            foregrounded = false;
            notifyBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


}
