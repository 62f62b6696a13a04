// Stand-in for the Facebook Android SDK's com.facebook.login.LoginManager: read-permission login
// through an activity for result, its outcome from the result's extras, and logout.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {

    /** Action of the login activity that logInWithReadPermissions starts. */
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    /** ArrayList of String: the permissions the login asks for. */
    public static final String EXTRA_REQUESTED_PERMISSIONS = "com.facebook.login.REQUESTED_PERMISSIONS";

    // Extras of the login activity's result. With RESULT_OK and an access token the login
    // succeeds; RESULT_CANCELED cancels; an error message fails it.
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.ACCESS_TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    public static final String EXTRA_NAME = "com.facebook.login.NAME";
    public static final String EXTRA_FIRST_NAME = "com.facebook.login.FIRST_NAME";
    /** ArrayList of String: the permissions the user granted. */
    public static final String EXTRA_GRANTED_PERMISSIONS = "com.facebook.login.GRANTED_PERMISSIONS";
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(
                CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(),
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_REQUESTED_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /**
     * A success sets the current token at once; the profile follows later, posted to the main
     * looper as the SDK's profile fetch is, so it is still missing when onSuccess runs.
     */
    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        String token = data != null ? data.getStringExtra(EXTRA_ACCESS_TOKEN) : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            String userId = data.getStringExtra(EXTRA_USER_ID);
            List<String> granted = data.getStringArrayListExtra(EXTRA_GRANTED_PERMISSIONS);
            AccessToken accessToken = new AccessToken(token, userId,
                    granted != null ? granted : new ArrayList<String>());
            AccessToken.setCurrentAccessToken(accessToken);
            final Profile profile = new Profile(userId, data.getStringExtra(EXTRA_FIRST_NAME),
                    data.getStringExtra(EXTRA_NAME));
            new Handler(Looper.getMainLooper()).post(() -> Profile.setCurrentProfile(profile));
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
        }
        return true;
    }
}
