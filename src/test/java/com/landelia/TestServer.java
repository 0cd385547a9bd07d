/*
 * Runs a JDK HttpServer on a free loopback port. It answers every path from the bodies map, with
 * 404 and an empty body when the path has none, and records each request's query or body. await
 * drives the Robolectric main looper while background HTTP threads finish, and settle builds on it
 * to drain the app's shared OkHttp client between tests.
 */
package com.landelia;

import com.landelia.http.HttpManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** A small HTTP server on 127.0.0.1 answering each path with a fixed body, and the looper wait that tests share. */
public class TestServer {

    public final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Per path, the raw query of the last request, or its body when there is no query, so form
     * POSTs are visible too.
     */
    public final Map<String, String> requests = new ConcurrentHashMap<>();
    /** The query of each path's last request, "" for none. */
    public final Map<String, String> queries = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws Exception {
        // Port 0 lets the system pick a free port; url reads back the chosen one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.put(path, query != null ? query : body);
            queries.put(path, query != null ? query : "");
            String answer = bodies.get(path);
            byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            // A missing body gives 404; a present one, even an empty one, gives 200.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper in 50 ms steps of its clock until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any idling, so one that already holds returns at once.
        // The timeout is in wall time, while each step advances the looper clock by 50 ms and
        // sleeps 10 ms of real time.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Waits until the app's shared client has no request in flight and their answers have run, so none reaches a later test. */
    public static void settle() throws InterruptedException {
        Dispatcher calls = HttpManager.client().dispatcher();
        // Repeats because the answers run by idle can enqueue new calls; it stops only when the
        // count is still zero after the looper has run every pending answer.
        do {
            await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            shadowOf(getMainLooper()).idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }
}
