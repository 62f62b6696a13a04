/*
 * Holds the outcome of one request: the caller's listener index, request id and context, a status
 * code where 0 means success, and the downloaded bytes, which clearData drops after delivery. The
 * kind and timeout arguments are accepted but not stored.
 */
package com.evromex.network;

public class NetworkResponse {

    public byte[] data;
    public int dataLength;
    public int listenerIndex;
    public int requestId;
    public int context;
    public int status;
    public int extra;

    public NetworkResponse(int listenerIndex, int requestId, int kind, long timeout, int context) {
        this.listenerIndex = listenerIndex;
        this.requestId = requestId;
        this.context = context;
        this.status = 0;
        this.data = null;
        this.dataLength = 0;
    }

    public void clearData() {
        data = null;
        dataLength = 0;
    }
}
