package com.evromex.network;

/**
 * One request as NetworkEngine.enqueue builds it. method is 0 GET, 1 POST, 2 PUT, 3 DELETE; body
 * is sent for POST and PUT.
 */
public class NetworkRequest {

    public int requestId;
    public int listenerIndex;
    public int method;
    public int kind;
    public long timeout;
    public int context;
    public String url;
    public byte[] body;

    public NetworkRequest(int requestId, int listenerIndex, int method, int kind, long timeout, int context, String url, byte[] body) {
        this.requestId = requestId;
        this.listenerIndex = listenerIndex;
        this.method = method;
        this.kind = kind;
        this.timeout = timeout;
        this.context = context;
        this.url = url;
        this.body = body;
    }
}
