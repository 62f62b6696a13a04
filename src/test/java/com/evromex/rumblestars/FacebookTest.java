/*
 * Drives the Facebook bridge through the engine's JNI entry points and checks the calls that come
 * back. Login starts an activity for a result, and the test feeds the result back through
 * onActivityResult with the same request code. That result sets the session getters and sends the
 * token, profile and friend list to the engine. Token, friend list and logged purchases are static
 * SDK state, so tearDown resets them. The facebookCalls helper both reads and clears the log, so
 * each assertion sees only the calls made since the previous one.
 */
package com.evromex.rumblestars;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;

import engine.EngineCalls;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Facebook. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    /**
     * Assigned only by startGame, so every test must call startGame before tearDown runs.
     */
    private ActivityController<SmashActivity> controller;
    private SmashActivity game;

    @Before
    public void setUp() {
        EngineCalls.clear();
    }

    @After
    public void tearDown() {
        // Logout, friends and logged purchases are static state that would otherwise leak into the
        // next test.
        controller.pause().stop().destroy();
        LoginManager.getInstance().logOut();
        GraphRequest.setFriends("u1", null);
        AppEventsLogger.getLoggedPurchases().clear();
    }

    /**
     * Idling lets startup work run, and clearing afterwards keeps startup calls out of the
     * assertions.
     */
    private void startGame() {
        controller = Robolectric.buildActivity(SmashActivity.class).setup();
        game = controller.get();
        idle();
        EngineCalls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Facebook calls the engine received since the last look. */
    private static List<String> facebookCalls() {
        // Keeps only calls whose names start with nativeFacebook, then empties the whole log,
        // other calls included.
        List<String> found = new ArrayList<>();
        for (String call : EngineCalls.all()) if (call.startsWith("nativeFacebook")) found.add(call);
        EngineCalls.clear();
        return found;
    }

    private void loginResult(int resultCode, Intent data) {
        // Uses the same request code the login activity was started with, 64206, so the result
        // reaches the login handling.
        game.onActivityResult(64206, resultCode, data);
        idle();
    }

    @Test
    public void loginReportsTokenProfileAndFriends() throws Exception {
        // The middle entry has no id, and the expected calls skip it: only f1 and f2 are added.
        GraphRequest.setFriends("u1", new JSONArray("[{\"id\":\"f1\",\"name\":\"Ann\"},{\"name\":\"NoId\"},{\"id\":\"f2\",\"name\":\"Bob\"}]"));
        startGame();
        NativeInterface.JNI_facebookLogin();
        IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        assertEquals(64206, login.requestCode);
        assertEquals(asList("public_profile", "user_friends"),
                login.intent.getStringArrayListExtra(LoginManager.EXTRA_REQUESTED_PERMISSIONS));

        // The name extras feed two getters: the full name goes to the auth call and
        // JNI_facebookGetUserName, and the first name only to JNI_facebookGetFirstName.
        Intent data = new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok1")
                .putExtra(LoginManager.EXTRA_USER_ID, "u1")
                .putExtra(LoginManager.EXTRA_NAME, "Sam Lee")
                .putExtra(LoginManager.EXTRA_FIRST_NAME, "Sam")
                .putStringArrayListExtra(LoginManager.EXTRA_GRANTED_PERMISSIONS,
                        new ArrayList<>(asList("public_profile", "user_friends")));
        loginResult(Activity.RESULT_OK, data);
        // The order is fixed: login state, then auth, then each friend in list order, then one
        // done call.
        assertEquals(asList("nativeFacebookSetLoginStateOk(tok1)", "nativeFacebookAuthDone(u1, Sam Lee)",
                "nativeFacebookAddFriend(f1, Ann)", "nativeFacebookAddFriend(f2, Bob)",
                "nativeFacebookFriendsDone()"), facebookCalls());
        assertEquals(1, NativeInterface.JNI_facebookIsLoggedIn());
        assertEquals(1, NativeInterface.JNI_facebookHasPermissionForFriends());
        assertEquals("tok1", NativeInterface.JNI_facebookGetAccessToken());
        assertEquals("u1", NativeInterface.JNI_facebookGetUserId());
        assertEquals("Sam Lee", NativeInterface.JNI_facebookGetUserName());
        assertEquals("Sam", NativeInterface.JNI_facebookGetFirstName());

        // A fetch while one is running is dropped: two calls give one answer.
        NativeInterface.JNI_facebookFetchFriends();
        NativeInterface.JNI_facebookFetchFriends();
        // The fetch finishes on the main looper, so both calls are answered only after idling.
        idle();
        assertEquals(1, facebookCalls().stream().filter(c -> c.startsWith("nativeFacebookFriendsDone")).count());

        // Logout clears the getters at once and sends no engine call.
        NativeInterface.JNI_facebookLogout();
        assertEquals(0, NativeInterface.JNI_facebookIsLoggedIn());
        assertNull(NativeInterface.JNI_facebookGetAccessToken());
        assertNull(NativeInterface.JNI_facebookGetUserName());
        assertEquals(new ArrayList<String>(), facebookCalls());
    }

    @Test
    public void cancelAndErrorReachEngine() {
        startGame();
        loginResult(Activity.RESULT_CANCELED, null);
        // RESULT_OK with an error extra counts as an error, not as a login.
        loginResult(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertEquals(asList("nativeFacebookSetLoginStateCancel()", "nativeFacebookSetLoginStateError()"),
                facebookCalls());
        assertEquals(0, NativeInterface.JNI_facebookIsLoggedIn());
    }

    @Test
    public void existingSessionWithoutFriendsPermission() {
        // A stored session that lacks user_friends: starting login reports it from the stored
        // token and profile.
        AccessToken.setCurrentAccessToken(new AccessToken("tok2", "u2", asList("public_profile")));
        Profile.setCurrentProfile(new Profile("u2", "Kim", "Kim Park"));
        startGame();
        NativeInterface.JNI_facebookStartLogin();
        // Without the friends permission the fetch sends nothing, not even a done call.
        NativeInterface.JNI_facebookFetchFriends();
        idle();
        assertEquals(asList("nativeFacebookSetLoginStateOk(tok2)", "nativeFacebookAuthDone(u2, Kim Park)"),
                facebookCalls());
        assertEquals(0, NativeInterface.JNI_facebookHasPermissionForFriends());
    }

    @Test
    public void friendFinderOpensForLoggedInUser() {
        startGame();
        // The token is set after startup and is still used, so the invite reads the current token
        // when it is called.
        AccessToken.setCurrentAccessToken(new AccessToken("tok3", "u3", asList("user_friends")));
        NativeInterface.JNI_inviteFriends();
        IntentForResult finder = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(FriendFinderDialog.ACTION_FRIEND_FINDER, finder.intent.getAction());
        assertEquals(64215, finder.requestCode);
    }

    @Test
    public void purchaseLoggedOnlyWhenComplete() {
        startGame();
        // Only this call is complete. The next ones have an empty content type, a comma decimal,
        // and a currency code that is not an ISO code, and none of them are logged.
        NativeInterface.JNI_facebookLogPurchase("4.99", "EUR", "gems", "pack1");
        NativeInterface.JNI_facebookLogPurchase("4.99", "EUR", "", "pack1");
        NativeInterface.JNI_facebookLogPurchase("4,99", "EUR", "gems", "pack1");
        NativeInterface.JNI_facebookLogPurchase("4.99", "0", "gems", "pack1");
        List<AppEventsLogger.Purchase> logged = AppEventsLogger.getLoggedPurchases();
        assertEquals(1, logged.size());
        // The price becomes a BigDecimal. The fourth argument is stored as fb_content_id and the
        // third as fb_content_type.
        assertEquals(new BigDecimal("4.99"), logged.get(0).amount);
        assertEquals("EUR", logged.get(0).currency.getCurrencyCode());
        assertEquals("pack1", logged.get(0).parameters.getString("fb_content_id"));
        assertEquals("gems", logged.get(0).parameters.getString("fb_content_type"));
    }
}
