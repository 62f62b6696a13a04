/*
 * Stand-in for the game engine (libsmash_android.so), which is not rebuilt here.
 *
 * It implements every native method of NativeInterface, SmashActivity, NetworkManager,
 * AnalyticsManager and PurchaseManager. Each call is recorded with its arguments by calling the
 * static Java method engine.EngineCalls.record(String, Object[]), which keeps the list for tests
 * and prints one line a call. The engine's queries answer from its build settings: the Google
 * Play build (not the cloud build), automatic Facebook events on, C++ billing created, and
 * non-empty keys.
 */
#include <jni.h>
#include <stddef.h>

static jobject box_int(JNIEnv *env, jint value)
{
    jclass type = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, type, "valueOf", "(I)Ljava/lang/Integer;");
    return (*env)->CallStaticObjectMethod(env, type, valueOf, value);
}

static jobject box_bool(JNIEnv *env, jboolean value)
{
    jclass type = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, type, "valueOf", "(Z)Ljava/lang/Boolean;");
    return (*env)->CallStaticObjectMethod(env, type, valueOf, value);
}

/* FindClass inside a native method searches the class loader of the class that declared it. */
static void record(JNIEnv *env, const char *name, jobject *args, int count)
{
    jclass recorder = (*env)->FindClass(env, "engine/EngineCalls");
    if (recorder == NULL) {
        return;
    }
    jmethodID method = (*env)->GetStaticMethodID(env, recorder, "record",
                                                 "(Ljava/lang/String;[Ljava/lang/Object;)V");
    jclass objectType = (*env)->FindClass(env, "java/lang/Object");
    jobjectArray array = (*env)->NewObjectArray(env, count, objectType, NULL);
    for (int i = 0; i < count; ++i) {
        (*env)->SetObjectArrayElement(env, array, i, args[i]);
    }
    (*env)->CallStaticVoidMethod(env, recorder, method, (*env)->NewStringUTF(env, name), array);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeOnPopupAction(JNIEnv *env, jclass cls, jint buttonId, jint popupId)
{
    jobject args[] = { box_int(env, buttonId), box_int(env, popupId) };
    record(env, "nativeOnPopupAction", args, 2);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeInputTextChanged(JNIEnv *env, jclass cls, jstring s)
{
    jobject args[] = { s };
    record(env, "nativeInputTextChanged", args, 1);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeInputKeyboardDismissed(JNIEnv *env, jclass cls)
{
    record(env, "nativeInputKeyboardDismissed", NULL, 0);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeInputOkPressed(JNIEnv *env, jclass cls)
{
    record(env, "nativeInputOkPressed", NULL, 0);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeHandleDeepLink(JNIEnv *env, jclass cls, jstring url)
{
    jobject args[] = { url };
    record(env, "nativeHandleDeepLink", args, 1);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeFacebookAuthDone(JNIEnv *env, jclass cls, jstring userName, jstring userId)
{
    jobject args[] = { userName, userId };
    record(env, "nativeFacebookAuthDone", args, 2);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeFacebookSetLoginStateOk(JNIEnv *env, jclass cls, jstring userId)
{
    jobject args[] = { userId };
    record(env, "nativeFacebookSetLoginStateOk", args, 1);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeFacebookSetLoginStateError(JNIEnv *env, jclass cls)
{
    record(env, "nativeFacebookSetLoginStateError", NULL, 0);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeFacebookSetLoginStateCancel(JNIEnv *env, jclass cls)
{
    record(env, "nativeFacebookSetLoginStateCancel", NULL, 0);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeFacebookAddFriend(JNIEnv *env, jclass cls, jstring userName, jstring userId)
{
    jobject args[] = { userName, userId };
    record(env, "nativeFacebookAddFriend", args, 2);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeFacebookFriendsDone(JNIEnv *env, jclass cls)
{
    record(env, "nativeFacebookFriendsDone", NULL, 0);
}

JNIEXPORT jboolean JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeFacebookGetTrackAutomaticEvents(JNIEnv *env, jclass cls)
{
    record(env, "nativeFacebookGetTrackAutomaticEvents", NULL, 0);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_evromex_rumblestars_NativeInterface_isFacebookCloudBuild(JNIEnv *env, jclass cls)
{
    record(env, "isFacebookCloudBuild", NULL, 0);
    return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeSetAppStoreFacebook(JNIEnv *env, jclass cls)
{
    record(env, "nativeSetAppStoreFacebook", NULL, 0);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeGooglePlaySignInSucceeded(JNIEnv *env, jclass cls, jstring id, jstring name, jstring email)
{
    jobject args[] = { id, name, email };
    record(env, "nativeGooglePlaySignInSucceeded", args, 3);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeGooglePlaySignInFailed(JNIEnv *env, jclass cls)
{
    record(env, "nativeGooglePlaySignInFailed", NULL, 0);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeGooglePlaySignedOut(JNIEnv *env, jclass cls)
{
    record(env, "nativeGooglePlaySignedOut", NULL, 0);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeSetFirebaseRegistrationToken(JNIEnv *env, jclass cls, jstring token)
{
    jobject args[] = { token };
    record(env, "nativeSetFirebaseRegistrationToken", args, 1);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NativeInterface_nativeOnDisplayCutouts(JNIEnv *env, jclass cls, jintArray extents)
{
    jobject args[] = { extents };
    record(env, "nativeOnDisplayCutouts", args, 1);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NetworkManager_nativeGotNetworkData(JNIEnv *env, jclass cls, jint request_id, jbyteArray data, jint size)
{
    jobject args[] = { box_int(env, request_id), data, box_int(env, size) };
    record(env, "nativeGotNetworkData", args, 3);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_NetworkManager_nativeGotNetworkError(JNIEnv *env, jclass cls, jint request_id, jint status, jint subcode)
{
    jobject args[] = { box_int(env, request_id), box_int(env, status), box_int(env, subcode) };
    record(env, "nativeGotNetworkError", args, 3);
}

JNIEXPORT jstring JNICALL Java_com_evromex_rumblestars_SmashActivity_nativeGetIapSecretKey(JNIEnv *env, jclass cls)
{
    record(env, "nativeGetIapSecretKey", NULL, 0);
    return (*env)->NewStringUTF(env, "engine-stand-in-iap-secret-key");
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_SmashActivity_nativeOnBackPressed(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnBackPressed", NULL, 0);
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_SmashActivity_nativeOnCreateDone(JNIEnv *env, jclass cls)
{
    record(env, "nativeOnCreateDone", NULL, 0);
}

JNIEXPORT jstring JNICALL Java_com_evromex_rumblestars_AnalyticsManager_nativeGetAppsFlyerDevKey(JNIEnv *env, jclass cls)
{
    record(env, "nativeGetAppsFlyerDevKey", NULL, 0);
    return (*env)->NewStringUTF(env, "engine-stand-in-appsflyer-dev-key");
}

JNIEXPORT void JNICALL Java_com_evromex_rumblestars_AnalyticsManager_nativeOnAppsFlyerConversionData(JNIEnv *env, jclass cls, jstring isFirstLaunch, jstring afStatus, jstring mediaSource, jstring campaign)
{
    jobject args[] = { isFirstLaunch, afStatus, mediaSource, campaign };
    record(env, "nativeOnAppsFlyerConversionData", args, 4);
}

JNIEXPORT void JNICALL Java_com_evromex_utils_PurchaseManager_billingSetMarketplace(JNIEnv *env, jclass cls, jstring marketplace)
{
    jobject args[] = { marketplace };
    record(env, "billingSetMarketplace", args, 1);
}

JNIEXPORT jboolean JNICALL Java_com_evromex_utils_PurchaseManager_isCppBillingCreated(JNIEnv *env, jclass cls)
{
    record(env, "isCppBillingCreated", NULL, 0);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_evromex_utils_PurchaseManager_billingProductBought(JNIEnv *env, jclass cls, jstring orderId, jstring productID, jstring receipt, jstring signature, jstring purchaseToken, jboolean isConsumable)
{
    jobject args[] = { orderId, productID, receipt, signature, purchaseToken, box_bool(env, isConsumable) };
    record(env, "billingProductBought", args, 6);
}

JNIEXPORT void JNICALL Java_com_evromex_utils_PurchaseManager_billingProductFailed(JNIEnv *env, jclass cls, jstring productID, jstring event, jint productId)
{
    jobject args[] = { productID, event, box_int(env, productId) };
    record(env, "billingProductFailed", args, 3);
}

JNIEXPORT void JNICALL Java_com_evromex_utils_PurchaseManager_billingProductPending(JNIEnv *env, jclass cls, jstring productID)
{
    jobject args[] = { productID };
    record(env, "billingProductPending", args, 1);
}

JNIEXPORT void JNICALL Java_com_evromex_utils_PurchaseManager_billingProductCanceled(JNIEnv *env, jclass cls, jstring productID)
{
    jobject args[] = { productID };
    record(env, "billingProductCanceled", args, 1);
}

JNIEXPORT void JNICALL Java_com_evromex_utils_PurchaseManager_billingKunlunPurchaseWindowClosed(JNIEnv *env, jclass cls, jstring orderId, jstring productID, jint timeoutMs)
{
    jobject args[] = { orderId, productID, box_int(env, timeoutMs) };
    record(env, "billingKunlunPurchaseWindowClosed", args, 3);
}

JNIEXPORT void JNICALL Java_com_evromex_utils_PurchaseManager_updateBillingProductDetails(JNIEnv *env, jclass cls, jstring skuId, jstring message, jint code)
{
    jobject args[] = { skuId, message, box_int(env, code) };
    record(env, "updateBillingProductDetails", args, 3);
}

JNIEXPORT void JNICALL Java_com_evromex_utils_PurchaseManager_sendPurchasingEvent(JNIEnv *env, jclass cls, jstring str)
{
    jobject args[] = { str };
    record(env, "sendPurchasingEvent", args, 1);
}
