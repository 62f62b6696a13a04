/*
 * Sends real HTTP requests through JNI_launchRequest to a local server and checks what comes back
 * to the engine. The server echoes the method, the Content-Type header and the body, and answers
 * 404 for /missing. Results arrive on the main looper, so await keeps idling it until the expected
 * call appears or about 5 seconds pass. Each request is tagged with the id passed as the second
 * argument, and the engine calls name that id.
 */
package com.evromex.rumblestars;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import engine.EngineCalls;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** JNI_launchRequest against a server on this machine; results come back to the engine. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    private ActivityController<SmashActivity> game;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        EngineCalls.clear();
        // Port 0 lets the system pick a free port. base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes the method, content type and body; /missing answers 404.
        server.createContext("/", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            // A request without the header gives null, which string concatenation writes as null.
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] out = (exchange.getRequestMethod() + " " + type + " " + new String(in, StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            // The body length is sent up front, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(missing ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        game = Robolectric.buildActivity(SmashActivity.class).setup();
    }

    @After
    public void tearDown() {
        // stop(0) returns without waiting for open exchanges.
        server.stop(0);
        // Skips destroy when no activity instance exists anymore.
        if (SmashActivity.getInstance() != null) {
            game.pause().stop().destroy();
        }
    }

    @Test
    public void eachMethodGivesItsBodyToTheEngine() throws Exception {
        // Third argument 0 is GET. The body echoed back is GET null plus a space, 9 bytes, and the
        // engine gets that text and its length.
        assertEquals(1, NativeInterface.JNI_launchRequest(base + "/get", 11, 0, 0, null));
        await("nativeGotNetworkData(11, GET null , 9)");
        NativeInterface.JNI_launchRequest(base + "/post", 12, 1, 0, bytes("{\"a\":1}"));
        // For method 1, POST, the JSON body makes the echo POST application/json {"a":1}: 5 + 16 +
        // 1 + 7 = 29 bytes.
        await("nativeGotNetworkData(12, POST application/json {\"a\":1}, 29)");
        NativeInterface.JNI_launchRequest(base + "/form.php", 13, 1, 0, bytes("a=1"));
        // The test expects form encoding for the .php path: 5 + 33 + 1 + 3 = 42 bytes.
        await("nativeGotNetworkData(13, POST application/x-www-form-urlencoded a=1, 42)");
        NativeInterface.JNI_launchRequest(base + "/put", 14, 2, 0, bytes("[2]"));
        await("nativeGotNetworkData(14, PUT application/json [2], 24)");
        NativeInterface.JNI_launchRequest(base + "/delete", 15, 3, 0, null);
        // DELETE without a body gives DELETE null plus a space, 12 bytes.
        await("nativeGotNetworkData(15, DELETE null , 12)");
    }

    /** An HTTP error and an unreachable server give status 7; no network gives 2 and sends nothing. */
    @Test
    public void failuresGiveNetworkErrors() throws Exception {
        NativeInterface.JNI_launchRequest(base + "/missing", 21, 0, 0, null);
        await("nativeGotNetworkError(21, 7, 0)");

        int closedPort;
        // Binds a free port and closes the socket at once, so nothing is listening there when the
        // request is sent.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        NativeInterface.JNI_launchRequest("http://127.0.0.1:" + closedPort + "/", 22, 0, 0, null);
        await("nativeGotNetworkError(22, 7, 0)");

        ConnectivityManager cm = (ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow then reports no active network.
        shadowOf(cm).setActiveNetworkInfo(null);
        NativeInterface.JNI_launchRequest(base + "/get", 23, 0, 0, null);
        await("nativeGotNetworkError(23, 2, 0)");
    }

    /** A request sent after onStop is dropped without any answer. */
    @Test
    public void requestAfterStopIsDropped() throws Exception {
        // Request 31 is sent while the activity is stopped. Waiting for request 32 gives a late
        // answer to 31 time to show up before the check.
        game.pause().stop();
        NativeInterface.JNI_launchRequest(base + "/get", 31, 0, 0, null);
        game.start().resume();
        NativeInterface.JNI_launchRequest(base + "/get", 32, 0, 0, null);
        await("nativeGotNetworkData(32, GET null , 9)");
        assertFalse(EngineCalls.all().toString().contains("(31,"));
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Idles the main looper, where results are delivered, until the engine got the call. */
    private static void await(String call) throws InterruptedException {
        // 500 rounds of 10 ms give about 5 seconds. The final assertion shows the whole log as its
        // failure message.
        for (int i = 0; i < 500 && !EngineCalls.all().contains(call); ++i) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(EngineCalls.all().toString(), EngineCalls.all().contains(call));
    }
}
