// Stand-in for the Facebook Android SDK's
// com.facebook.gamingservices.cloudgaming.CloudGameLoginHandler: the login of a game run in
// Facebook's cloud, which asks the cloud's daemon for the token. There is no cloud daemon here.
package com.facebook.gamingservices.cloudgaming;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

public class CloudGameLoginHandler {

    public static synchronized AccessToken init(Context context) throws FacebookException {
        throw new FacebookException("Not running in a cloud game environment: no daemon answered");
    }
}
