/*
 * Connects request calls to a NetworkEngine. start creates the engine and registers this object as
 * its listener; sendRequest queues requests on the UI thread; engine results are handed to native
 * code as data or error callbacks. stop releases the engine, and sends posted after that are
 * skipped.
 */
package com.evromex.rumblestars;

import android.app.Activity;

import com.evromex.network.NetworkEngine;
import com.evromex.network.NetworkListener;
import com.evromex.network.NetworkResponse;

public class NetworkManager implements NetworkListener
{
    private Activity activity;
    private NetworkEngine engine;

    // native interface
    public static native void nativeGotNetworkData(int request_id, byte[] data, int size);
    public static native void nativeGotNetworkError(int request_id, int status, int subcode);

    @Override
    public void onNetworkData(NetworkResponse response)
    {
        nativeGotNetworkData(response.requestId, response.data, response.dataLength);
    }

    @Override
    public void onNetworkError(NetworkResponse response)
    {
        nativeGotNetworkError(response.requestId, response.status, response.extra);
    }

    /**
     * Always returns true once the work is posted. The engine null check runs later on the UI
     * thread, so a send after stop is dropped without any callback.
     */
    public boolean sendRequest(final String url, final int request_id, final int request_type, final int data_type, final byte[] encrypted_data)
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (engine != null)
                {
                    engine.enqueue(0, request_id, request_type, data_type, 0L, 0, url, encrypted_data);
                }
            }
        });
        return true;
    }

    protected void start(Activity activity)
    {
        this.activity = activity;

        engine = new NetworkEngine(activity);

        engine.setListener(0, this);
    }

    protected void stop()
    {
        if (this.engine != null)
        {
            engine.release();
            engine = null;
        }
    }

}
