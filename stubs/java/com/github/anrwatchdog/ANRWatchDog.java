// Stand-in for the ANR-WatchDog library's ANRWatchDog: a thread that posts a tick to the main
// thread and, when the tick has not run within the timeout, reports an ANRError to its listener
// (once per hang). Without a listener a hang goes unreported. It loops until interrupted.
package com.github.anrwatchdog;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ANRWatchDog extends Thread {
    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    private static final List<ANRError> reported = new ArrayList<>();

    private final int timeoutMs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ANRListener listener;
    /** When false, a hang seen while a debugger is attached is not reported (pausing at a breakpoint looks like one). */
    private volatile boolean ignoreDebugger;
    private volatile boolean tickPending;

    private final Runnable ticker = () -> tickPending = false;

    public ANRWatchDog(int timeoutInterval) {
        super("|ANR-WatchDog|");
        timeoutMs = timeoutInterval;
    }

    /** setIgnoreDebugger: report hangs even while a debugger is attached. */
    public ANRWatchDog d(boolean ignoresDebugger) {
        ignoreDebugger = ignoresDebugger;
        return this;
    }

    public ANRWatchDog setANRListener(ANRListener anrListener) {
        listener = anrListener;
        return this;
    }

    @Override
    public void run() {
        boolean reportedThisHang = false;
        while (!isInterrupted()) {
            if (!tickPending) {
                tickPending = true;
                reportedThisHang = false;
                mainHandler.post(ticker);
            }
            try {
                Thread.sleep(timeoutMs);
            } catch (InterruptedException e) {
                return;
            }
            if (tickPending && !reportedThisHang) {
                reportedThisHang = true;
                if (!ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                    continue;
                }
                ANRListener current = listener;
                if (current != null) {
                    ANRError error = new ANRError(timeoutMs, Looper.getMainLooper().getThread().getStackTrace());
                    synchronized (reported) {
                        reported.add(error);
                    }
                    current.onAppNotResponding(error);
                }
            }
        }
    }

    // ---- Reads for tests ----

    /** The errors handed to listeners since the last clear, oldest first. */
    public static List<ANRError> reportedForTest() {
        synchronized (reported) {
            return new ArrayList<>(reported);
        }
    }

    public static void clearForTest() {
        synchronized (reported) {
            reported.clear();
        }
    }
}
