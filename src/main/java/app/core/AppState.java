package app.core;

import android.app.ActivityManager;

/**
 * The app's visibility as the system reports it for this process.
 */
public class AppState {

    /**
     * Whether the app has a started activity now: the system ranks a process with a resumed
     * activity as foreground and one with a started but not resumed activity as visible.
     */
    public static boolean isInForeground() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
