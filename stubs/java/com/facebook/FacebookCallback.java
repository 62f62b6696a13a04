// Stand-in for the Facebook Android SDK's com.facebook.FacebookCallback: how a login or dialog
// result reaches its caller.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
