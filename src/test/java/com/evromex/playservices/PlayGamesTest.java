/*
 * Runs the game activity against stub Google sign-in and Play Games clients. It checks which
 * Google Play calls the engine receives, whether a sign-in prompt is started, and what is stored
 * under "canceled-log-in". frame() idles the main looper, runs the engine's poll, keeps only the
 * Google Play calls and clears the record for the next frame. A prompt is answered through
 * onActivityResult with request code 9001, as OK when the data carries an account id and as
 * canceled otherwise.
 */
package com.evromex.playservices;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evromex.rumblestars.NativeInterface;
import com.evromex.rumblestars.SmashActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.internal.SignInHub;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.PlayersClient;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Google Play Games. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /**
     * Carries the auth code, account id and display name that signInInteractively supplies.
     */
    private static final String SIGNED_IN = "nativeGooglePlaySignInSucceeded(code1, p1, Pat)";
    private static final String FAILED = "nativeGooglePlaySignInFailed()";

    private ActivityController<SmashActivity> controller;
    private SmashActivity game;

    @Before
    public void setUp() {
        // Engine calls are recorded statically, so each test starts from an empty record.
        EngineCalls.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The stub hub keeps the signed-in account statically, and signing out keeps one test's
        // account from reaching the next.
        SignInHub.signOut();
    }

    /** Starts the game anew (a new manager, which reads the cancel flag). */
    private void startGame() {
        // The previous game is torn down before a new one is built, so only one activity is live
        // at a time.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(SmashActivity.class).setup();
        game = controller.get();
    }

    /** One engine frame after the main looper ran: the Google Play calls the engine got. */
    private static List<String> frame() {
        shadowOf(Looper.getMainLooper()).idle();
        // Stands in for the engine's per-frame poll, which delivers the calls queued for it before
        // EngineCalls is read.
        SmashActivity.JNI_pollJava();
        List<String> found = new ArrayList<>();
        for (String call : EngineCalls.all()) if (call.startsWith("nativeGooglePlay")) found.add(call);
        EngineCalls.clear();
        return found;
    }

    private boolean promptShown() {
        // Takes the next activity started for a result, if any, and checks that it is the sign-in
        // intent with request code 9001, the code answerPrompt replies with.
        IntentForResult prompt = shadowOf(game).getNextStartedActivityForResult();
        if (prompt == null) return false;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, prompt.intent.getAction());
        assertEquals(9001, prompt.requestCode);
        return true;
    }

    private void answerPrompt(Intent data) {
        // The result code follows the data: an account id makes it OK, anything else makes it
        // canceled.
        game.onActivityResult(9001, data.hasExtra(GoogleSignInApi.EXTRA_ACCOUNT_ID)
                ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    private void signInInteractively() {
        // Argument 1 marks an explicit request, which prompts even after a stored cancel.
        NativeInterface.JNI_signInToGooglePlayServices(1);
        assertTrue(promptShown());
        answerPrompt(new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ACCOUNT_ID, "p1")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Pat")
                .putExtra(GoogleSignInApi.EXTRA_EMAIL, "pat@example.com")
                .putExtra(GoogleSignInApi.EXTRA_SERVER_AUTH_CODE, "code1"));
    }

    @Test
    public void signInThenSignOut() {
        startGame();
        // Drains whatever the start produced, so later frames show only the sign-in.
        frame();
        signInInteractively();
        assertEquals(asList(SIGNED_IN), frame());
        assertTrue(NativeInterface.JNI_isSignedInToGooglePlayServices());

        NativeInterface.JNI_signOutFromGooglePlayServices();
        assertEquals(asList("nativeGooglePlaySignedOut()"), frame());
        assertFalse(NativeInterface.JNI_isSignedInToGooglePlayServices());
        // Signing out stores the canceled flag as "true".
        assertEquals("true", game.getKeyStoreManager().getString("canceled-log-in"));
    }

    /** A failed player lookup fails the sign-in, and the next request tries that account again. */
    @Test
    public void failedPlayerLookupFailsAndRetries() {
        startGame();
        frame();
        // Every player lookup now fails with a network error; the finally block lifts that even if
        // the sign-in assertions fail.
        PlayersClient.failLookupsForTest(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR)));
        try {
            signInInteractively();
        } finally {
            PlayersClient.failLookupsForTest(null);
        }
        assertEquals(asList(FAILED), frame());
        assertFalse(NativeInterface.JNI_isSignedInToGooglePlayServices());
        // The next non-explicit request reuses the account from the failed attempt without
        // prompting, and this time it succeeds.
        NativeInterface.JNI_signInToGooglePlayServices(0);
        assertFalse(promptShown());
        assertEquals(asList(SIGNED_IN), frame());
    }

    @Test
    public void canceledPromptIsNotShownAfterNextStart() {
        startGame();
        frame();
        // Another failure fails the sign-in but is not stored as canceled.
        NativeInterface.JNI_signInToGooglePlayServices(0);
        assertTrue(promptShown());
        // Status code 7 fails the sign-in but leaves the flag empty, while 12501 below stores
        // "true".
        answerPrompt(new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 7));
        assertEquals(asList(FAILED), frame());
        assertEquals("", game.getKeyStoreManager().getString("canceled-log-in"));

        NativeInterface.JNI_signInToGooglePlayServices(0);
        assertTrue(promptShown());
        answerPrompt(new Intent().putExtra(GoogleSignInApi.EXTRA_STATUS_CODE, 12501));
        assertEquals(asList(FAILED), frame());
        assertEquals("true", game.getKeyStoreManager().getString("canceled-log-in"));

        // The new start reads the stored flag, so a non-explicit request fails without showing a
        // prompt.
        startGame();
        NativeInterface.JNI_signInToGooglePlayServices(0);
        assertFalse(promptShown());
        assertEquals(asList(FAILED), frame());
        // An explicit request still prompts.
        NativeInterface.JNI_signInToGooglePlayServices(1);
        assertTrue(promptShown());
    }

    @Test
    public void lastAccountSignsInWithoutPrompt() {
        startGame();
        // Silent sign-in on resume, once allowed, fails without an account.
        NativeInterface.JNI_googlePlaySetAllowSilentSignIn(true);
        // Silent sign-in runs on resume, and with no account yet it fails.
        controller.pause().resume();
        assertEquals(asList(FAILED), frame());
        signInInteractively();
        assertEquals(asList(SIGNED_IN), frame());

        startGame();
        // A fresh start produces no Google Play calls while silent sign-in is not yet allowed.
        assertEquals(new ArrayList<String>(), frame());
        NativeInterface.JNI_googlePlaySetAllowSilentSignIn(true);
        controller.pause().resume();
        // Once silent sign-in is allowed, resume signs in with the last account.
        assertEquals(asList(SIGNED_IN), frame());

        startGame();
        // A non-explicit request also signs in with the last account and needs no prompt.
        NativeInterface.JNI_signInToGooglePlayServices(0);
        assertFalse(promptShown());
        assertEquals(asList(SIGNED_IN), frame());
        assertTrue(NativeInterface.JNI_isSignedInToGooglePlayServices());
    }
}
