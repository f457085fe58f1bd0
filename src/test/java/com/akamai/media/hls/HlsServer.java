/*
 * Runs a JDK HttpServer on the loopback address with a free port, and one handler covers every
 * path. The handler records the path in requests, waits 5 ms, and answers 200 with the stored
 * bytes or 404 with no body. Files can be put while the server runs because the map is concurrent.
 * url builds addresses from the bound port, and mediaPlaylist produces playlist text for the tests
 * to serve.
 */
package com.akamai.media.hls;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A loopback HTTP server for the player's tests: serves the files put in it and keeps the paths asked for. */
public final class HlsServer implements AutoCloseable {
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;

    public HlsServer() throws IOException {
        // Port 0 has the system choose a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            byte[] body = files.get(path);
            try {
                // As on a network, a download takes a few milliseconds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so code further up can still see
                // it.
                Thread.currentThread().interrupt();
            }
            // A length of -1 sends no body for a 404; a 200 declares the exact byte count.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closes the exchange in both cases, including the 404 that opened no body stream.
            exchange.close();
        });
        server.start();
    }

    public void put(String path, byte[] body) {
        files.put(path, body);
    }

    public void put(String path, String body) {
        // Encodes as US-ASCII, where non-ASCII characters become '?'. Text that needs them must go
        // through the byte overload.
        files.put(path, body.getBytes(StandardCharsets.US_ASCII));
    }

    /** A playlist of the given number of two-second segments seg0.ts, seg1.ts, ... */
    public static String mediaPlaylist(int segments, boolean complete) {
        // For example, mediaPlaylist(3, true) lists seg0.ts to seg2.ts, each with #EXTINF:2, and
        // then an end tag. With complete false, the end tag is left off.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < segments; i++) {
            playlist.append("#EXTINF:2,\nseg").append(i).append(".ts\n");
        }
        return complete ? playlist.append("#EXT-X-ENDLIST\n").toString() : playlist.toString();
    }

    public String url(String path) {
        // The port is read from the bound address, so it is the one the system assigned at
        // creation.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }
}
