package com.evromex.utils;

import static org.junit.Assert.assertEquals;

import com.github.anrwatchdog.ANRWatchDog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ANR watchdog; the paused main looper never runs its tick, so the main thread looks hung. */
@RunWith(RobolectricTestRunner.class)
public class AnrWatchDogTest {

    @After
    public void tearDown() {
        DebugUtils.stopANRWatchDog();
        ANRWatchDog.clearForTest();
    }

    /** A silent watchdog reports nothing, the first start wins, and stop lets a new one start. */
    @Test
    public void aHangIsReportedUnlessSilent() throws Exception {
        DebugUtils.startANRWatchDog(50, true);
        DebugUtils.startANRWatchDog(50, false);
        Thread.sleep(500);
        assertEquals(0, ANRWatchDog.reportedForTest().size());

        DebugUtils.stopANRWatchDog();
        DebugUtils.startANRWatchDog(50, false);
        Thread.sleep(500);
        assertEquals(1, ANRWatchDog.reportedForTest().size());
    }
}
