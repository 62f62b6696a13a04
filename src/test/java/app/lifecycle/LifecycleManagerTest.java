/*
 * Replaces the LifecycleManager singleton with a fresh instance before each test. It registers a
 * listener that records each foreground and background event, whether the listener got the
 * application context, and the name of the thread it ran on. The tests then drive activities
 * through their lifecycle. Listener calls run on TaskRunner, so reported() submits a marker task
 * and reads the queue until the marker appears; because tasks run in order, every earlier event
 * has arrived by then. The tests check which lifecycle changes produce events and that the first
 * initialize call is the one that counts.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.evromex.rumblestars.SmashActivity;

import app.core.util.tasks.TaskRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** App foreground and background reach the listeners through TaskRunner. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleManagerTest {

    /**
     * A blocking queue, because listener calls arrive on the TaskRunner thread while the test
     * thread waits for them.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final Application application = RuntimeEnvironment.getApplication();
    private LifecycleManager manager;

    @Before
    public void setUp() throws Exception {
        // The manager is a process-wide singleton that a launched game may have initialized already.
        Constructor<LifecycleManager> constructor = LifecycleManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = LifecycleManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Writing a new instance into the static field gives each test an uninitialized manager,
        // which getInstance then returns.
        instance.set(null, constructor.newInstance());
        manager = LifecycleManager.getInstance();
        manager.addListener(new LifecycleListener() {
            public void onForeground(Context context) { events.add("foreground " + describe(context)); }
            public void onBackground(Context context) { events.add("background " + describe(context)); }
        });
    }

    /** Whether the listener got the application, and on which thread. */
    private String describe(Context context) {
        // "true TaskRunner" means the listener received the application itself and ran on the
        // TaskRunner thread.
        return (context == application) + " " + Thread.currentThread().getName();
    }

    /** What the listeners got from the tasks submitted so far, which run in order. */
    private List<String> reported() throws InterruptedException {
        // Enqueued after everything the lifecycle steps submitted, so its arrival marks the end of
        // their output.
        TaskRunner.getInstance().submit(() -> events.add("done"));
        List<String> seen = new ArrayList<>();
        for (String event = events.poll(5, TimeUnit.SECONDS); !"done".equals(event); event = events.poll(5, TimeUnit.SECONDS)) {
            seen.add(event);
        }
        return seen;
    }

    @Test
    public void gameReportsBackgroundAndForegroundButNotConfigurationChanges() throws Exception {
        // The game starts the tracking itself, from SmashActivity.onCreate.
        ActivityController<SmashActivity> game = Robolectric.buildActivity(SmashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        manager.initialize(application, true);
        // Starting to track while the game is already in the foreground reports nothing.
        assertEquals(Collections.emptyList(), reported());

        game.pause().stop();
        // Stopping the game reports background once, with the application context, on the
        // TaskRunner thread.
        assertEquals(Arrays.asList("background true TaskRunner"), reported());
        game.restart().resume();
        assertEquals(Arrays.asList("foreground true TaskRunner"), reported());
        // Recreating the activity, as a configuration change does, passes through stop and start
        // but reports neither background nor foreground.
        game.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), reported());
        // Stop followed by destroy reports background only once.
        game.pause().stop().destroy();
        assertEquals(Arrays.asList("background true TaskRunner"), reported());
    }

    @Test
    public void ignoringActivityEventsReportsNothingAndFirstCallWins() throws Exception {
        manager.initialize(application, true);
        // The second call, with false, is ignored because the first call wins.
        manager.initialize(application, false);

        // A plain Activity going through its whole lifecycle yields no events under the setting
        // passed first.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        controller.pause().stop().destroy();
        assertEquals(Collections.emptyList(), reported());
    }
}
