package com.evromex.rumblestars;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.lifecycle.LifecycleManager;

import com.helpshift.Core;

/**
 * Bridges the game to the help desk. Built without an activity in SmashActivity's constructor;
 * initialize supplies it and clearActivity drops it again in onDestroy.
 */
public class HelpshiftManager {

    private SmashActivity activity;

    /**
     * Only an enabled call starts the help desk's app-lifecycle tracking, which reports app
     * foreground and background from activity events. Called from onCreate, it starts the tracking
     * on the next main-thread message, after the launch has started the activity, so that the
     * tracker counts the game's activity once.
     */
    public void initialize(SmashActivity activity, final Application application, boolean enabled) {
        this.activity = activity;
        if (enabled) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LifecycleManager.getInstance().initialize(application, false);
                }
            });
        }
    }

    /**
     * Hands the push token to the help desk, which keeps it for its own push messages.
     */
    public void setDeviceToken(SmashActivity activity, String token) {
        Core.registerDeviceToken(activity, token);
    }

    public void clearActivity() {
        activity = null;
    }

    /**
     * Called from onResume: the help desk's own screens may have changed the system UI flags while
     * they were on top, so the game's flags are applied again. Does nothing without an activity.
     */
    public void resumeAfterUi() {
        if (activity != null) {
            activity.updateSystemUiVisibility();
        }
    }
}
