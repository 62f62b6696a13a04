// Stand-in for the ANR-WatchDog library's ANRError: reports that the main thread did not answer
// in time; its stack trace is the main thread's at the moment of the report.
package com.github.anrwatchdog;

public class ANRError extends Error {
    ANRError(long durationMs, StackTraceElement[] mainThreadStack) {
        super("Application Not Responding for at least " + durationMs + " ms.");
        setStackTrace(mainThreadStack);
    }
}
