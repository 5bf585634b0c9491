/*
 * Runs an HTTP server on a free loopback port that replays queued bodies by exact request URI, so
 * a test can make the app see a 503, a 404 or a chosen JSON body. A test queues answers with
 * answer, points a preference at url(), reads back the URIs that were hit from requests, and calls
 * stop to free the port. Each request uses up one queued answer, so repeated fetches of the same
 * URI get the queued bodies in order.
 */
package videostatus.Oldvideostatus;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A loopback server for the failure paths the stub video server never takes: each request for a
 * path and query gets the next scripted answer ("503" for a failing server), else a 404.
 */
class ScriptedServer {
    /**
     * Holds every request URI in arrival order, including those answered 404. The list is
     * synchronized because the handler adds to it on the server's thread while tests read it on
     * theirs.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keys are path plus query, exactly as getRequestURI().toString() gives them. Both the handler
     * and answer lock the map itself before touching it.
     */
    private final Map<String, Deque<String>> answers = new HashMap<>();
    private final HttpServer server;

    ScriptedServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestURI().toString();
            requests.add(request);
            Deque<String> queue;
            synchronized (answers) {
                queue = answers.get(request);
            }
            // An unscripted URI and an emptied queue both give null, and null is answered with a
            // 404. For example, a URI queued with one body answers 200 once, then 404.
            String answer = queue == null ? null : queue.poll();
            if (answer == null || answer.equals("503")) {
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(answer == null ? 404 : 503, -1);
            } else {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /**
     * Appends the bodies to that URI's queue, so a second call adds behind the earlier bodies. It
     * returns this so calls can be chained.
     */
    ScriptedServer answer(String request, String... bodies) {
        synchronized (answers) {
            answers.computeIfAbsent(request, r -> new ArrayDeque<>()).addAll(java.util.Arrays.asList(bodies));
        }
        return this;
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    /** A page of the "old"-style lists with the given ids, titled "Song <id>". */
    static String listPage(int totalPages, int... ids) {
        StringBuilder data = new StringBuilder();
        for (int id : ids) {
            data.append(data.length() == 0 ? "" : ",").append("{\"vimageID\": \"").append(id)
                    .append("\", \"Video\": \"videos/Song ").append(id).append(".mp4\", \"Thumbnail\": \"thumbs/Song ")
                    .append(id).append(".jpg\"}");
        }
        // Builds the JSON by plain concatenation, with the ids left unescaped. For example,
        // listPage(3, 1, 2) gives Total Pages "3" and two Data entries, Song 1 and Song 2; the
        // comma is added only before the second and later entries.
        return "{\"Total Pages\": \"" + totalPages + "\", \"Data\": [" + data + "]}";
    }
}
