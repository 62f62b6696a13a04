// Stand-in for Google Play Games' com.google.android.gms.games.PlayersClient: the current player of
// the signed-in account.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {

    private static Exception lookupError;

    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    /** Lookups made while set fail with this error, as with a lost connection; null ends that. */
    public static void failLookupsForTest(Exception error) {
        lookupError = error;
    }

    /** The player's id is the account's id; its display name the account's display name. */
    public Task<Player> getCurrentPlayer() {
        if (lookupError != null) {
            return Tasks.forException(lookupError);
        }
        return Tasks.forResult(new Player(account.getId(), account.getDisplayName()));
    }
}
