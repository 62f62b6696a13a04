package com.evromex.network;

/**
 * Receives the responses NetworkEngine delivers to the listener's slot. The response's data is
 * cleared after the call returns, so a listener must copy what it keeps.
 */
public interface NetworkListener {

    void onNetworkData(NetworkResponse response);

    void onNetworkError(NetworkResponse response);
}
