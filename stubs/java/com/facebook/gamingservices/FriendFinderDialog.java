// Stand-in for the Facebook Android SDK's com.facebook.gamingservices.FriendFinderDialog: opens the
// friend finder as an activity for result and reports its outcome to the registered callback.
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

public class FriendFinderDialog {

    /** Action of the friend-finder activity that show starts. */
    public static final String ACTION_FRIEND_FINDER = "com.facebook.gamingservices.FRIEND_FINDER";
    /** Result extra: an error message fails the dialog. Otherwise RESULT_OK succeeds, any other code cancels. */
    public static final String EXTRA_ERROR = "com.facebook.gamingservices.ERROR";

    public static final class Result {
    }

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.GamingFriendFinder.toRequestCode(),
                (resultCode, data) -> onActivityResult(resultCode, data));
    }

    /** Needs a logged-in user: without an access token the callback gets an error and nothing opens. */
    public void show() {
        if (AccessToken.getCurrentAccessToken() == null) {
            if (callback != null) {
                callback.onError(new FacebookException(
                        "Attempted to open GamingServices FriendFinder with an invalid access token"));
            }
            return;
        }
        activity.startActivityForResult(new Intent(ACTION_FRIEND_FINDER),
                CallbackManagerImpl.RequestCodeOffset.GamingFriendFinder.toRequestCode());
    }

    private boolean onActivityResult(int resultCode, Intent data) {
        if (callback == null) {
            return false;
        }
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Result());
        } else {
            callback.onCancel();
        }
        return true;
    }
}
