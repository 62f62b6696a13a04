// Stand-in for the Facebook Android SDK's com.facebook.GraphRequest: the "my friends" request,
// answered from the friend lists this stand-in's graph holds per user id, delivered on the main
// thread like the SDK's asynchronous requests.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private static final Map<String, String> friendsByUserId = new HashMap<>();

    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /**
     * Puts the friends of userId into the graph: an array of objects with "id" and "name", as the
     * graph answers them. Null removes the user's list; a user without a list has no friends.
     */
    public static synchronized void setFriends(String userId, JSONArray friends) {
        if (friends == null) {
            friendsByUserId.remove(userId);
        } else {
            friendsByUserId.put(userId, friends.toString());
        }
    }

    private static synchronized JSONArray friendsOf(String userId) {
        String friends = friendsByUserId.get(userId);
        try {
            return new JSONArray(friends != null ? friends : "[]");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The answer arrives through a post to the main looper. Without an access token the request
     * fails: the callback gets a null array.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONArray friends = accessToken != null ? friendsOf(accessToken.getUserId()) : null;
            if (callback != null) {
                callback.onCompleted(friends, new GraphResponse(friends));
            }
        });
    }
}
