/*
 * Replacement for the app's backend, which can't be had: a small HTTP server on loopback that
 * serves the homescreen, feed and EPG XML from the data files beside it (stubs/backend/data).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {

    private final HttpServer server;
    private final File dataDir;

    private BackendServer(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serveFile);
        server.createContext("/epg", this::serveEpgDay);
        server.start();
    }

    /**
     * Starts on a free loopback port, serving the given data folder.
     */
    public static BackendServer start(File dataDir) throws IOException {
        return new BackendServer(dataDir);
    }

    /**
     * Starts with the data files kept in stubs/, from the project's root.
     */
    public static BackendServer start() throws IOException {
        return start(new File("stubs/backend/data"));
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A data file by its path; in XML, {base} stands for this server's address. A path that holds
     * no file answers 403, as an object store that lets no one list it does.
     */
    private void serveFile(HttpExchange exchange) throws IOException {
        final File file = new File(dataDir, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.toPath().startsWith(dataDir.toPath()) || !file.isFile()) {
            send(exchange, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
        } else if (file.getName().endsWith(".png")) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            sendXml(exchange, readXml(file));
        }
    }

    /**
     * One day of a channel's programmes: epg/<epg_id>.xml, where {day} stands for the day asked
     * for (yyyy-MM-dd) and {next} for the day after it.
     */
    private void serveEpgDay(HttpExchange exchange) throws IOException {
        final Map<String, String> query = new HashMap<>();
        final String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        final String id = query.getOrDefault("epg_id", "");
        final LocalDate day;
        try {
            day = LocalDate.parse(query.getOrDefault("day", ""));
        } catch (DateTimeParseException e) {
            send(exchange, 400, "text/plain", "Bad day".getBytes(StandardCharsets.UTF_8));
            return;
        }
        final File file = new File(dataDir, "epg/" + id + ".xml");
        if (!id.matches("[A-Za-z0-9_-]+") || !file.isFile()) {
            send(exchange, 404, "text/plain", "No such channel".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendXml(exchange, readXml(file).replace("{day}", day.toString()).replace("{next}", day.plusDays(1).toString()));
    }

    private String readXml(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", baseUrl());
    }

    private static void sendXml(HttpExchange exchange, String xml) throws IOException {
        send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
