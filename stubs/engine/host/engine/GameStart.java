// The start (README): plays the game engine's frame loop under Robolectric; the host's part, not a test.
package engine;

import com.evromex.rumblestars.SmashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): Android, played by Robolectric, launches the game's activity, and this
 * class plays the engine's frame loop. The engine stand-in prints each call it receives. It is
 * the host's part, not a test, and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() {
        ActivityController<SmashActivity> controller = Robolectric.buildActivity(SmashActivity.class);
        controller.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
        for (int frame = 0; frame < 5; ++frame) {
            SmashActivity.JNI_pollJava();
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        controller.pause().stop().destroy();
        System.out.println("engine received " + EngineCalls.all().size() + " calls");
    }
}
