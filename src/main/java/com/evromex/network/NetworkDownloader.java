/*
 * Performs HTTP requests with OkHttp on an AsyncTask worker thread and hands each result back to a
 * NetworkEngine. doInBackground first checks that the activity instance exists and a network is
 * connected, returning status 2 if not. Otherwise it calls download, which builds the request from
 * the numeric method code, runs it synchronously and copies up to 1048576 bytes of body into a
 * NetworkResponse. onPostExecute then passes the response to the engine.
 */
package com.evromex.network;

import android.os.AsyncTask;

import com.evromex.rumblestars.SmashActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class NetworkDownloader extends AsyncTask<NetworkRequest, Void, NetworkResponse> {

    /**
     * One static client is shared by every task, so all downloads go through the same OkHttp
     * client instance.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Held weakly so a running task does not keep the engine reachable; if the engine has been
     * collected, onPostExecute drops the response.
     */
    private WeakReference<NetworkEngine> engineRef = null;

    public NetworkDownloader(NetworkEngine engine) {
        engineRef = new WeakReference<NetworkEngine>(engine);
    }

    /**
     * Runs the call on the caller's thread and does not throw for I/O errors: an IOException or a
     * non-success reply gives status 7 with no data, and success gives status 0 with a copy of the
     * body trimmed to its length.
     */
    public static NetworkResponse download(final NetworkRequest request) {
        // Prepare the response structure
        NetworkResponse response = new NetworkResponse(request.listenerIndex, request.requestId, request.kind, request.timeout, request.context);
        Request.Builder builder = new Request.Builder();
        builder.url(request.url);
        builder.header("User-agent", NetworkEngine.getUserAgent());
        // Codes 0 to 3 select GET, POST, PUT and DELETE; any other value sets no method, so the
        // builder's default GET is used without the no-cache headers.
        switch (request.method) {
            case 0: // GET
                // These headers ask caches along the way not to serve a stored copy of the GET.
                builder.header("Cache-Control", "no-cache, no-store");
                builder.header("Pragma", "no-cache");
                builder.header("Expires", "0");
                builder.get();
                break;
            case 1: // POST
                RequestBody body = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                    	// URLs ending in php are labelled as form data and all others as JSON; the
                    	// body bytes are written unchanged either way.
                    	if (request.url.endsWith("php")) {
                            return MediaType.parse("application/x-www-form-urlencoded");
                        } else {
                            return MediaType.parse("application/json");
                        }
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        sink.write(request.body);
                    }
                };
                builder.post(body);
                break;
            case 2: // PUT
                RequestBody bodyPut = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse("application/json");
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        sink.write(request.body);
                    }
                };
                builder.put(bodyPut);
                break;
            case 3: // DELETE
                builder.delete();
                break;
        }
        Request okRequest = builder.build();

        // The data buffer
        final int maxBufferSize = 8192 * 128;
        byte[] buffer = new byte[maxBufferSize];

        try {
            okhttp3.Response resp = client.newCall(okRequest).execute();


            if (resp.isSuccessful()) {
				InputStream stream = resp.body().byteStream();
				// The chunk size and count passed here must multiply to no more than the buffer
				// length above, or the read would run past the array.
				int dataLength = fillDownloadBuffer(stream, buffer, 8192, 128);
				// Copying only the bytes read makes data exactly dataLength long rather than the
				// full 1048576-byte buffer.
				byte[] data = new byte[dataLength];
				response.data = data;
				response.dataLength = dataLength;
				response.status = 0;
				System.arraycopy(buffer, 0, data, 0, dataLength);
				stream.close();

            } else {
                // A non-success reply is closed without reading its body.
                response.status = 7;
                resp.close();
            }
        } catch (IOException e) {
            response.status = 7;
        }
        return response;
    }

    /**
     * Reads until end of stream or until bufferSize * maxBuffers bytes are stored, asking for at
     * most bufferSize bytes per read, and returns the total; for example, with 8192 and 128 and a
     * 20000-byte stream, reads that each return all they ask for give 8192, 8192 and 3616 bytes,
     * then -1 ends the loop at 20000.
     */
    public static int fillDownloadBuffer(InputStream inputStream, byte[] buffer, int bufferSize, int maxBuffers) throws IOException {
        int bytesRead = 0;
        int maxBufferSize = bufferSize * maxBuffers;
        int contentLength = 0;

        while (contentLength < maxBufferSize) {
            // Never read past the end of the buffer
            int readed = inputStream.read(buffer, contentLength, Math.min(bufferSize, maxBufferSize - contentLength));
            if (readed != -1) {
                bytesRead = readed;
            } else {
                break;
            }
            contentLength += bytesRead;
        }

        return contentLength;
    }

    @Override
    protected NetworkResponse doInBackground(NetworkRequest... requests) {
        // Only the first request passed to execute is handled.
        NetworkRequest request = requests[0];
        SmashActivity activity = SmashActivity.getInstance();
        NetworkStatus networkStatus = NetworkStatus.getInstance(activity);
        boolean networkAvail = networkStatus.isNetworkAvailable(activity);
        // Status 2 means no request was sent because there is no activity or no connected network.
        if (activity == null || !networkAvail) {
            NetworkResponse response = new NetworkResponse(request.listenerIndex, request.requestId, request.kind, request.timeout, request.context);
            response.status = 2;
            return response;
        }
        return download(request);
    }

    @Override
    protected void onPostExecute(NetworkResponse response) {
        if (this.isCancelled()) {
            response.status = 2;
        }
        // A response with status 100 is dropped without reaching the engine.
        if (response.status == 100) {
            return;
        }
        if (engineRef != null) {
            NetworkEngine engine = engineRef.get();
            if (engine != null) {
                engine.deliver(response);
            }
        }
    }
}
