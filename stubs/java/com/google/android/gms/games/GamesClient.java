// Stand-in for Google Play Games' com.google.android.gms.games.GamesClient: where the games
// popups (such as "Welcome back") would show. The stand-in shows no popups.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesClient {

    GamesClient() {
    }

    public Task<Void> setViewForPopups(View gamesContentView) {
        return Tasks.forResult(null);
    }
}
