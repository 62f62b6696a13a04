package com.evromex.rumblestars;

import static org.junit.Assert.*;

import com.helpshift.Core;

import engine.EngineCalls;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Frame poll and push token. */
@RunWith(RobolectricTestRunner.class)
public class FramePollTest {
    private ActivityController<SmashActivity> game;

    @Before
    public void setUp() {
        EngineCalls.clear();
    }

    @After
    public void tearDown() {
        game.pause().stop().destroy();
    }

    /** One poll: the deep link once, then queued work; a live game's token waits for it. */
    @Test
    public void pollGivesLinkOnceThenQueuedToken() {
        game = Robolectric.buildActivity(SmashActivity.class).setup();
        DynamicLinksHelper.setDynamicLink("https://127.0.0.1/invite");
        SmashActivity.onNewFirebaseRegistrationToken("live-token");
        assertFalse(EngineCalls.all().toString().contains("live-token"));
        assertNotEquals("live-token", Core.getDeviceToken());

        EngineCalls.clear();
        SmashActivity.JNI_pollJava();
        SmashActivity.JNI_pollJava();
        List<String> calls = EngineCalls.all();
        calls.removeIf(c -> c.equals("isCppBillingCreated()"));
        assertEquals(List.of("nativeHandleDeepLink(https://127.0.0.1/invite)",
                "nativeSetFirebaseRegistrationToken(live-token)"), calls);
        assertEquals("live-token", Core.getDeviceToken());
    }

    /** Before the game exists the token is kept: the help desk gets it in onCreate, the engine on the first poll. */
    @Test
    public void tokenBeforeActivityIsReplayed() {
        SmashActivity.JNI_pollJava();
        SmashActivity.onNewFirebaseRegistrationToken("early-token");
        assertTrue(EngineCalls.all().isEmpty());

        game = Robolectric.buildActivity(SmashActivity.class).setup();
        assertEquals("early-token", Core.getDeviceToken());
        assertFalse(EngineCalls.all().toString().contains("early-token"));
        SmashActivity.JNI_pollJava();
        assertTrue(EngineCalls.all().contains("nativeSetFirebaseRegistrationToken(early-token)"));

        // Destroy forgets it: the next game does not replay it.
        game.pause().stop().destroy();
        EngineCalls.clear();
        game = Robolectric.buildActivity(SmashActivity.class).setup();
        SmashActivity.JNI_pollJava();
        assertFalse(EngineCalls.all().toString().contains("early-token"));
    }

    /** Work queued by queued work runs on the next poll, not the same one. */
    @Test
    public void workQueuedDuringPollWaitsForNextPoll() {
        game = Robolectric.buildActivity(SmashActivity.class).setup();
        List<String> ran = new ArrayList<>();
        game.get().enqueueRunnable(() -> {
            ran.add("first");
            game.get().enqueueRunnable(() -> ran.add("second"));
        });
        SmashActivity.JNI_pollJava();
        assertEquals(List.of("first"), ran);
        SmashActivity.JNI_pollJava();
        assertEquals(List.of("first", "second"), ran);
    }
}
