// Stand-in for the help-desk SDK's domain: runs blocks on the main thread or in the background, and
// holds the auth-failure notifier.
package com.helpshift.common.domain;

import android.os.Handler;
import android.os.Looper;

import app.events.RetryNotifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Domain {

    private final RetryNotifier authFailureNotifier = new RetryNotifier();
    private final ExecutorService background = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "helpdesk-domain");
        thread.setDaemon(true);
        return thread;
    });
    /** Made at the first runOnUI, so a domain that never posts to the main thread needs no looper. */
    private Handler mainHandler;

    /** Posts the block to the main looper. */
    public void runOnUI(final Block block) {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(block::run);
    }

    /** Runs the block on the domain's background thread; blocks run one at a time, in order. */
    public void runInBackground(final Block block) {
        background.execute(block::run);
    }

    public RetryNotifier getRetryNotifier() {
        return authFailureNotifier;
    }
}
