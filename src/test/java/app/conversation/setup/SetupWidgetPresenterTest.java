/*
 * Builds SetupWidgetPresenter instances over a shared Domain, a stub HelpdeskServer and one
 * recording view, then drives them through retrySetup and retry-failure reports. After running the
 * main looper it reads the start, in-progress and idle flags. A setup whose user token differs
 * from the one registered on the server fails, and a matching one completes. Both presenters in
 * the first test share the domain and the view, so one failure report reaches the view once per
 * listening presenter, and detachView affects only the presenter it is called on.
 */
package app.conversation.setup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.helpshift.account.domainmodel.UserDM;
import com.helpshift.account.domainmodel.UserSetupDM;
import com.helpshift.common.domain.Domain;
import com.helpshift.common.exception.NetworkException;
import com.helpshift.common.platform.HelpdeskServer;
import com.helpshift.common.platform.Platform;
import com.helpshift.conversation.activeconversation.view.ActiveConversationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The setup widget follows the user setup and tells the conversation screen. */
@RunWith(RobolectricTestRunner.class)
public class SetupWidgetPresenterTest {

    private final HelpdeskServer server = new HelpdeskServer(10);
    private final Domain domain = new Domain();
    /**
     * Records view callbacks from every presenter built in a test, in arrival order.
     */
    private final List<String> viewCalls = new ArrayList<>();
    private final ActiveConversationView view = new ActiveConversationView() {
        public void onUserSetupComplete() { viewCalls.add("setup done"); }
        public void showRetry() { viewCalls.add("retry"); }
    };

    /** "start inProgress idle" flags as the widgets read them, after the main thread ran. */
    private static String flags(SetupWidgetPresenter presenter) {
        // Runs pending main-looper work first so the flags reflect every state change queued so
        // far.
        shadowOf(Looper.getMainLooper()).idle();
        return presenter.getStartFlag().isSet() + " " + presenter.getInProgressFlag().isSet() + " " + presenter.getIdleFlag().isSet();
    }

    @Test
    public void setupStatesSetTheFlagsAndReachTheView() {
        server.addUser(1L, "token");
        Platform platform = new Platform(server, true);
        // The token "stale" differs from the one the server holds, so this setup fails.
        UserSetupDM failing = new UserSetupDM(platform, new UserDM(1L, "stale"));
        SetupWidgetPresenter presenter = new SetupWidgetPresenter(platform, domain, failing, view);
        // A new presenter sets none of the flags.
        assertEquals("false false false", flags(presenter));
        presenter.retrySetup();
        // A failed setup shows the start widget, no longer the progress one.
        assertEquals("true false false", flags(presenter));

        UserSetupDM accepted = new UserSetupDM(platform, new UserDM(1L, "token"));
        presenter = new SetupWidgetPresenter(platform, domain, accepted, view);
        // Each successful retry reports one "setup done" to the view.
        presenter.retrySetup();
        presenter.retrySetup();
        // The failure report goes through the shared domain, so it reaches both the first
        // presenter and this one, and each asks the view to show retry.
        domain.getRetryNotifier().reportFailure(new UserDM(1L, "token"), NetworkException.INVALID_AUTH_TOKEN);
        assertEquals("false true false", flags(presenter));
        assertEquals(Arrays.asList("setup done", "setup done", "retry", "retry"), viewCalls);

        viewCalls.clear();
        // After detaching, this presenter's retry no longer reaches the view, leaving only the
        // first presenter's answer to the failure report.
        presenter.detachView();
        presenter.retrySetup();
        domain.getRetryNotifier().reportFailure(new UserDM(1L, "token"), NetworkException.INVALID_AUTH_TOKEN);
        // Runs posted work so any view call it queued lands before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The first presenter still listens for retries.
        assertEquals(Collections.singletonList("retry"), viewCalls);
    }

    @Test
    public void withSetupWidgetsOffEveryStateResetsToIdle() {
        server.addUser(1L, "token");
        // The false argument turns the setup widgets off.
        Platform platform = new Platform(server, false);
        SetupWidgetPresenter presenter = new SetupWidgetPresenter(platform, domain, new UserSetupDM(platform, new UserDM(1L, "token")), view);
        // With widgets off, showInProgress still sets the progress flag, while a completed retry
        // sets only idle and tells the view nothing.
        presenter.showInProgress();
        assertEquals("false true false", flags(presenter));
        presenter.retrySetup();
        assertEquals("false false true", flags(presenter));
        assertEquals(Collections.emptyList(), viewCalls);
    }
}
