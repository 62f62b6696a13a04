/*
 * Signs the player in and out of Google Play Games and reports each outcome to native code through
 * runnables queued on the activity. signIn chooses between an interactive prompt, reusing the held
 * or last signed-in account, or failing at once; prompt results come back through onActivityResult
 * with request code 9001. Successful paths pass the account to onSignedIn, which looks up the
 * player and sends the server auth code, id and name to native code. attachActivity must run
 * first, since the other methods use the activity. On Facebook cloud builds signIn, signOut,
 * onActivityResult and silent sign-in return at once.
 */
package com.evromex.playservices;

import android.content.Intent;

import com.evromex.rumblestars.GooglePlayServicesManagerInterface;
import com.evromex.rumblestars.NativeInterface;
import com.evromex.rumblestars.R;
import com.evromex.rumblestars.SmashActivity;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;

public class GooglePlayServicesManager implements GooglePlayServicesManagerInterface {

    private SmashActivity activity;
    private boolean autoSignIn;
    private GoogleSignInAccount account;
    /**
     * Read from the key store only in attachActivity; when true, a non-interactive signIn with no
     * known account reports failure instead of opening the prompt. Later writes of the flag take
     * effect only after the next attach.
     */
    private boolean canceledLogIn;

    /**
     * Asks for a server auth code for the client id in the app resources, which onSignedIn later
     * forwards to native code.
     */
    private GoogleSignInClient createClient() {
        String serverClientId = activity.getString(R.string.googleplay_client_id);
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestServerAuthCode(serverClientId).build();
        return GoogleSignIn.getClient(activity, signInOptions);
    }

    private void onSignedIn(final GoogleSignInAccount signedInAccount) {
        if (NativeInterface.isFacebookCloudBuild()) {
            return;
        }
        // The comparison is by reference, so the same account object is not looked up twice, while
        // a different object for the same user starts a new lookup.
        if (this.account != signedInAccount) {
            this.account = signedInAccount;

            // Native code hears of the sign-in only after the player lookup succeeds. On failure
            // the account is cleared and a failed sign-in is reported.
            Games.getPlayersClient(activity, signedInAccount).getCurrentPlayer().addOnSuccessListener(player -> {
                // Lets Play Games popups attach to the activity's content view.
                Games.getGamesClient(activity, signedInAccount).setViewForPopups(activity.getWindow().getDecorView().findViewById(android.R.id.content));
                String authCode = signedInAccount.getServerAuthCode();
                String playerId = player.getPlayerId();
                String playerName = player.getDisplayName();
                activity.enqueueRunnable(() -> {
                    NativeInterface.nativeGooglePlaySignInSucceeded(authCode, playerId, playerName);
                });
            }).addOnFailureListener(e -> {
                this.account = null;
                activity.enqueueRunnable(() -> NativeInterface.nativeGooglePlaySignInFailed());
            });
        }
    }

    /**
     * Runs only when setAllowSilentSignIn enabled it. A failure clears the account and reports a
     * failed sign-in.
     */
    private void silentSignIn() {
        if (NativeInterface.isFacebookCloudBuild()) {
            return;
        }
        if (autoSignIn) {
            GoogleSignInClient client = createClient();
            client.silentSignIn().addOnCompleteListener(activity, task -> {
                if (task.isSuccessful()) {
                    onSignedIn(task.getResult());
                } else {
                    account = null;
                    activity.enqueueRunnable(() -> NativeInterface.nativeGooglePlaySignInFailed());
                }

            });
        }
    }

    @Override
    public void signOut() {
        if (NativeInterface.isFacebookCloudBuild()) {
            return;
        }
        // With no account held, nothing is signed out and no callback is sent.
        if (isSignedIn()) {
            GoogleSignInClient client = createClient();
            client.signOut().addOnCompleteListener(activity, task -> {
                if (task.isSuccessful()) {
                    account = null;
                    // Stores the sign-out as a declined login, so after the next attachActivity a
                    // non-interactive signIn without a last account reports failure rather than
                    // prompting.
                    activity.getKeyStoreManager().putString("canceled-log-in", "true");
                    activity.enqueueRunnable(() -> NativeInterface.nativeGooglePlaySignedOut());
                }
            });
        }
    }


    @Override
    public void attachActivity(SmashActivity activity) {
        this.activity = activity;
        // The flag counts only when the stored text is exactly true.
        this.canceledLogIn = activity.getKeyStoreManager().getString("canceled-log-in").equals("true");
    }

    @Override
    public void signIn(boolean interactive) {
        if (NativeInterface.isFacebookCloudBuild()) {
            return;
        }
        GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(activity);
        // Order of preference: the prompt when interactive, then the held account, then the last
        // signed-in account, then the prompt unless a declined login was recorded; for example,
        // non-interactive with no accounts opens the prompt when the flag is false but reports
        // failure at once when it is true.
        if (interactive) {
            GoogleSignInClient client = this.createClient();
            activity.startActivityForResult(client.getSignInIntent(), 9001);
        } else if (this.isSignedIn()) {
            // account is already this object, so onSignedIn's reference check skips the lookup and
            // no callback is sent.
            this.onSignedIn(this.account);
        } else if (lastAccount != null) {
            this.onSignedIn(lastAccount);
        } else {
            if (!canceledLogIn) {
                GoogleSignInClient client = this.createClient();
                activity.startActivityForResult(client.getSignInIntent(), 9001);
            } else {
                activity.enqueueRunnable(() -> NativeInterface.nativeGooglePlaySignInFailed());
            }
        }
    }

    @Override
    public boolean isSignedIn() {
        return this.account != null;
    }

    @Override
    public void setAllowSilentSignIn(boolean autoSignIn) {

        this.autoSignIn = autoSignIn;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (NativeInterface.isFacebookCloudBuild()) {
            return;
        }
        if (requestCode == 9001) {
            final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            // A null result counts as failure without storing the declined flag.
            boolean is_success = result != null && result.isSuccess();
            // 12501 is stored as "canceled-log-in", which suppresses the prompt in signIn
            // after the next attach.
            boolean is_not_allowed = result != null && result.getStatus().getStatusCode() == 12501;

            if (is_success) {
                this.onSignedIn(result.getSignInAccount());
            } else {
                if (is_not_allowed) {
                    activity.getKeyStoreManager().putString("canceled-log-in", "true");
                }
                activity.enqueueRunnable(() -> NativeInterface.nativeGooglePlaySignInFailed());
            }
        }
    }

    @Override
    public void onResume() {

        // Runs on each resume, so silent sign-in is retried every time the activity comes back
        // while it is enabled.
        this.silentSignIn();

    }


}
