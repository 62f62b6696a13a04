/*
 * Wraps the Facebook SDK for the activity it is built with: login and logout, the current token
 * and profile, the friends list, a friend-finder dialog and purchase logging, with results
 * reported to native code through NativeInterface. init must run before login results can arrive,
 * because it creates the CallbackManager that onActivityResult forwards to and registers the login
 * callback on it. A successful login, or a token found by checkExistingLogin, reports the token
 * first. If needed it then waits for the profile, reports id and name through notifyAuthDone and
 * starts fetchFriends. Static getters answer the token, name and id questions without an instance.
 */
package com.evromex.rumblestars;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.gamingservices.cloudgaming.CloudGameLoginHandler;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.Set;

import org.json.JSONObject;

public class FacebookManager {

    private AppEventsLogger appEventsLogger;
    private CallbackManager callbackManager;
    /**
     * Created when a login completes before the profile is loaded; any earlier tracker is stopped
     * before it is replaced.
     */
    private ProfileTracker profileTracker;
    private Activity activity;
    /**
     * Set while a friends request is in flight, so overlapping fetchFriends calls are ignored; it
     * is cleared only in the request callback.
     */
    private boolean fetchingFriends;

    public FacebookManager(Activity mainActivity) {
        activity = mainActivity;
    }

    // ------------------------------------------------------------------------------------

    private Currency parseCurrency(String currencyCode) {
        // Returns null for a null code, for "0" and for codes Currency rejects, such as "US",
        // whose IllegalArgumentException is caught; "USD" yields the US dollar currency.
        try {
            if (currencyCode != null) {
                if (!currencyCode.equals("0")) {
                    return Currency.getInstance(currencyCode);
                }
            } else {
                return null;
            }
        } catch(NullPointerException e) {
        } catch(IllegalArgumentException e) {
        }

        return null;
    }

    // ------------------------------------------------------------------------------------

    public String getAccessToken() {
        // Null means the SDK holds no current token, which isLoggedIn also treats as logged out.
        if(AccessToken.getCurrentAccessToken() != null) {
            return AccessToken.getCurrentAccessToken().getToken();
        }
        return null;
    }

    // ------------------------------------------------------------------------------------

    public static String getFacebookAccessToken() {
        if(AccessToken.getCurrentAccessToken() != null) {
            return AccessToken.getCurrentAccessToken().getToken();
        }
        return null;
    }

    // ------------------------------------------------------------------------------------

    public String getName() {
        // Null when the SDK has no current profile, even if a token already exists.
        if(Profile.getCurrentProfile() != null) {
            return Profile.getCurrentProfile().getName();
        }

        return null;
    }

    // ------------------------------------------------------------------------------------

    public static String getFacebookName() {
        if(Profile.getCurrentProfile() != null) {
            return Profile.getCurrentProfile().getName();
        }

        return null;
    }

    // ------------------------------------------------------------------------------------

    public String getFirstName() {
        if(Profile.getCurrentProfile() != null) {
            return Profile.getCurrentProfile().getFirstName();
        }
        return null;
    }

    // ------------------------------------------------------------------------------------

    public String getUserId() {
        if (AccessToken.getCurrentAccessToken() != null) {
            return AccessToken.getCurrentAccessToken().getUserId();
        }
        return null;
    }

    // ------------------------------------------------------------------------------------

    public static String getFacebookUserId() {
        if (AccessToken.getCurrentAccessToken() != null) {
            return AccessToken.getCurrentAccessToken().getUserId();
        }
        return null;
    }

    // ------------------------------------------------------------------------------------

    public boolean hasFriendsPermission() {
        if(AccessToken.getCurrentAccessToken() != null) {
            // Checks the permissions granted to the current token, so a token without user_friends
            // makes fetchFriends do nothing.
            Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
            if(permissions.contains("user_friends")) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------

    public boolean isLoggedIn() {
        if(AccessToken.getCurrentAccessToken() != null) {
            return true;
        }

        return false;
    }

    // ------------------------------------------------------------------------------------

    public void login() {
        // Cloud builds ask for gaming profile permissions in place of public_profile, and both
        // variants request user_friends, which fetchFriends relies on. The result arrives through
        // onActivityResult and the callback registered in init.
        if(NativeInterface.isFacebookCloudBuild()) {
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Arrays.asList("gaming_profile", "gaming_user_picture", "user_friends"));
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity,
                    Arrays.asList("public_profile", "user_friends"));
        }
    }

    // ------------------------------------------------------------------------------------

    public void initCloudGameLogin() {
        try {
            // SDK errors here are printed and do not reach the caller.
            CloudGameLoginHandler.init(activity.getApplicationContext());
        } catch (com.facebook.FacebookException e) {
            System.out.println("ERROR in Facebook cloud atuologin: " + e.toString());
        }
    }

    // ------------------------------------------------------------------------------------

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    // ------------------------------------------------------------------------------------

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Facebook request codes are passed on; callbackManager is created in init, so init
        // must have run first.
        if(FacebookSdk.isFacebookRequestCode(requestCode)) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ------------------------------------------------------------------------------------

    public void init() {
        // The SDK is initialized before the CallbackManager and the logger are created from it.
        FacebookSdk.sdkInitialize(activity);

        try {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult loginResult)
                    {
                        // The token is reported before the profile, so native code learns of the
                        // login while the profile may still be loading.
                        NativeInterface.nativeFacebookSetLoginStateOk(loginResult.getAccessToken().getToken());

                        // A ProfileTracker starts tracking as soon as it is built. notifyAuthDone
                        // stops it again, so only the first profile change after login is
                        // reported.
                        if (Profile.getCurrentProfile() == null) {
                            stopProfileTracking();
                            profileTracker = new ProfileTracker() {
                                @Override
                                protected void onCurrentProfileChanged(Profile oldProfile, Profile profile) {
                                    notifyAuthDone(profile);
                                    fetchFriends();
                                }
                            };
                        } else {
                            notifyAuthDone(Profile.getCurrentProfile());
                            fetchFriends();
                        }
                    }

                    @Override
                    public void onCancel()
                    {
                        NativeInterface.nativeFacebookSetLoginStateCancel();
                    }

                    @Override
                    public void onError(FacebookException exception)
                    {
                        NativeInterface.nativeFacebookSetLoginStateError();
                    }
                }
            );

        }
        catch(Exception e)
        {

        }

        // Native code decides whether the SDK may log app events automatically; this code only
        // ever switches them off.
        if (!NativeInterface.nativeFacebookGetTrackAutomaticEvents()) {
            FacebookSdk.setAutoLogAppEventsEnabled(false);
        }

        appEventsLogger = AppEventsLogger.newLogger(activity);
    }

    // ------------------------------------------------------------------------------------

    public void fetchFriends() {
        // Requires the user_friends permission and no request already running. The callback
        // forwards each friend that has an id and a name and skips entries that fail to parse. It
        // signals completion before clearing the flag.
        if(hasFriendsPermission() && !fetchingFriends) {
            fetchingFriends = true;

            GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(),
                (jsonArray, response) -> {
                    if(jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject friend = jsonArray.getJSONObject(i);
                                // getString throws when a key is missing, so that entry is caught
                                // and skipped while the loop goes on.
                                String facebookId = friend.getString("id");
                                String name = friend.getString("name");
                                if(facebookId != null && name != null) {
                                    NativeInterface.nativeFacebookAddFriend(facebookId, name);
                                }
                            } catch (Exception e) {
                                String logMessage = "fetchFriends: " + e.getMessage();
                            }
                        }
                    }

                    // Completion is signalled even when the request failed and jsonArray is null,
                    // so native code is not left waiting.
                    NativeInterface.nativeFacebookFriendsDone();
                    fetchingFriends = false;
                }
            );

            request.executeAsync();
        }
    }

    // ------------------------------------------------------------------------------------

    public void showFriendFinder() {
        // Reuses the CallbackManager from init, which onActivityResult feeds, so init must have
        // run first.
        FriendFinderDialog friendFinderdialog = new FriendFinderDialog(activity);

        friendFinderdialog.registerCallback(callbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
            @Override
            public void onSuccess(FriendFinderDialog.Result result) {}

            @Override
            public void onCancel() {}

            @Override
            public void onError(FacebookException error) {
                error.toString();
            }
        });

        friendFinderdialog.show();
    }

    // ------------------------------------------------------------------------------------

    public void stopProfileTracking() {
        if(profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    // ------------------------------------------------------------------------------------

    private void notifyAuthDone(Profile profile) {
        // Stopping the tracker here means that, whichever path reported the profile, later profile
        // changes are not reported again.
        NativeInterface.nativeFacebookAuthDone(profile.getId(), profile.getName());

        if(profileTracker != null) {
            profileTracker.stopTracking();
        }
    }

    // ------------------------------------------------------------------------------------

    public void checkExistingLogin() {
        // For a token the SDK already holds, this follows the same path as a fresh login without
        // showing a login screen.
        if (AccessToken.getCurrentAccessToken() != null) {
            NativeInterface.nativeFacebookSetLoginStateOk(AccessToken.getCurrentAccessToken().getToken());

            // If profile is not loaded yet, start tracking it
            if (Profile.getCurrentProfile() == null) {
                stopProfileTracking();
                profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile profile) {
                        notifyAuthDone(profile);
                        fetchFriends();
                    }
                };
            } else {
                notifyAuthDone(Profile.getCurrentProfile());
                fetchFriends();
            }
        }
    }

    // ------------------------------------------------------------------------------------

    public void logPurchase(String contentId, String contentType, String priceDecNumber, String currency) {
        // Nothing is logged before init has created the logger or when any field is empty; the
        // strings must not be null because isEmpty is called on them.
        if(appEventsLogger == null) {
            return;
        }

        if(contentId.isEmpty() || contentType.isEmpty() || priceDecNumber.isEmpty() || currency.isEmpty()) {
            return;
        }

        Bundle params = new Bundle();

        params.putString("fb_content_id", contentId);
        params.putString("fb_content_type", contentType);

        try {
            // The price arrives as a decimal string, so "4.99" becomes BigDecimal 4.99, and an
            // unparsable price such as "abc" throws NumberFormatException; the currency code goes
            // through parseCurrency.
            BigDecimal value = new BigDecimal(priceDecNumber);
            Currency currencyCode = parseCurrency(currency);

            appEventsLogger.logPurchase(value, currencyCode, params);
        } catch (NumberFormatException e) {
            // Unparsable price: purchase is not logged
        }
    }

    // ------------------------------------------------------------------------------------
}
