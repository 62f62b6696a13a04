package com.evromex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.anrwatchdog.ANRError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ANR watchdog; the paused main looper never runs its tick, so the main thread looks hung. */
@RunWith(RobolectricTestRunner.class)
public class AnrWatchDogTest {

    private final Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        DebugUtils.stopANRWatchDog();
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    /**
     * With the game's listener a hang is taken quietly; without one (silent) the library throws it
     * as an ANRError on its thread. The first start wins, and stop lets a new one start.
     */
    @Test
    public void aHangIsThrownOnlyWithoutTheListener() throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> thrown.add(error));
        DebugUtils.startANRWatchDog(50, false);
        DebugUtils.startANRWatchDog(50, true);
        Thread.sleep(500);
        assertEquals(0, thrown.size());

        DebugUtils.stopANRWatchDog();
        DebugUtils.startANRWatchDog(50, true);
        Thread.sleep(500);
        assertEquals(1, thrown.size());
        assertTrue(thrown.get(0) instanceof ANRError);
    }
}
