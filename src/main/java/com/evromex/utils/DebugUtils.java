/*
 * Debug helpers that turn on StrictMode reporting and manage a single shared ANR watchdog thread.
 * Starting does nothing while a watchdog exists. Stopping interrupts and joins it, so a later
 * start creates a new one.
 */
package com.evromex.utils;

import android.os.StrictMode;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

public class DebugUtils {

    private static ANRWatchDog anrWatchDog = null;

    private DebugUtils() {
    }

    /**
     * The thread policy applies to the calling thread and flashes the screen as well as logging;
     * the VM policy only logs.
     */
    public static void enbleStrictMode() {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
            .detectAll()
            .penaltyFlashScreen()
            .penaltyLog()
            .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
            .detectAll()
            .penaltyLog()
            .build());
    }

    public static void startANRWatchDog(final int anrTimeout, boolean silentANR) {
        if (anrWatchDog == null) {
            anrWatchDog = new ANRWatchDog(anrTimeout);
            anrWatchDog.setIgnoreDebugger(true);
            if (!silentANR) {
                anrWatchDog.setANRListener((ANRError error) -> {
                    String content = "ANR detected! " + error.toString();
                });
            }
            anrWatchDog.start();
        }
    }

    /**
     * If the join is interrupted the field stays set, so a later start will not create a second
     * watchdog.
     */
    public static void stopANRWatchDog() {
        if (anrWatchDog != null) {
            anrWatchDog.interrupt();
            try {
                anrWatchDog.join();
                anrWatchDog = null;
            } catch (final InterruptedException ignore) {
            }
        }
    }
}
