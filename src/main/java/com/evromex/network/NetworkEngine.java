/*
 * Starts network requests and routes their responses to listeners. enqueue wraps the arguments in
 * a NetworkRequest, starts a NetworkDownloader and returns an id from a counter; the downloader
 * later calls deliver, which picks the listener by index and reports either an error or the data.
 * The user agent, lock and current context number are static, so all instances share them and each
 * call to initialize replaces the lock.
 */
package com.evromex.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.WebView;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NetworkEngine {

    /**
     * Two slots indexed by each request's listenerIndex; any index other than 0 or 1 throws in
     * setListener or deliver.
     */
    private NetworkListener[] listeners;
    private int requestCounter;
    private static Lock lock;
    static String userAgent = "";
    /**
     * Responses whose context is neither -1 nor this value are dropped by deliver without
     * notifying the listener.
     */
    private static int context = 0;

    public NetworkEngine(Context context) {
        initialize(context);
    }

    public static int getContext() {
        return context;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void lock() {
        lock.lock();
    }

    public static void setContext(int value) {
        context = value;
    }

    public static void unlock() {
        lock.unlock();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int enqueue(int listenerIndex, int requestId, int method, int kind, long timeout, int context, String url, byte[] postData) {
        lock();
        // The returned id comes from this counter, starting at 1, and is not placed in the
        // request; the caller's requestId is what reaches the response.
        int id = requestCounter++;
        NetworkRequest request = new NetworkRequest(requestId, listenerIndex, method, kind, timeout, context, url, postData);
        AsyncTask<NetworkRequest, Void, NetworkResponse> task = new NetworkDownloader(this);
        // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
        // is named to let downloads run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } else {
            task.execute(request);
        }
        unlock();
        return id;
    }

    public void initialize(Context context) {
        requestCounter = 1;
        try {
            // If creating a WebView fails, the fixed user agent string below is used instead.
            userAgent = new WebView(context).getSettings().getUserAgentString();
        } catch (Exception e) {
            userAgent = "Mozilla/5.0 (Linux; U; Android 4.0.3; en-gb; GT-I9100 Build/IML74K) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
        }
        listeners = new NetworkListener[2];
        lock = new ReentrantLock();
    }

    public void deliver(NetworkResponse response) {
        // Responses for an unset listener are discarded.
        if (listeners[response.listenerIndex] != null) {
            if (response.status != 0) {
                listeners[response.listenerIndex].onNetworkError(response);
            } else if (response.context == -1 || response.context == NetworkEngine.context) {
                listeners[response.listenerIndex].onNetworkData(response);
            }
        }
        // Data is cleared after delivery, so a listener that needs the bytes later must copy them.
        response.clearData();
    }

    public void release() {

    }

    public void setListener(int index, NetworkListener listener) {
        listeners[index] = listener;
    }
}
