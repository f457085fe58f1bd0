/*
 * Replacement for the native streaming client that the streaming engine (app.stream) connects to,
 * which can't be had. It listens on a free loopback port and speaks the engine's protocol:
 * zero-terminated XML documents, a handshake that it accepts with its authentication id, and
 * sessions told apart by their id. The stream of a pull session, octoshape://<name>/<path>, is the
 * HLS playlist at <path> on the content server whose base URL it is given: the client reads the
 * playlist to tell a live stream (no end tag; its window is what the playlist holds) from an
 * on-demand one (its duration), and hands the playlist's URL to the player with the position that
 * was asked for; a time probe is answered with the position the play has reached since. A stream
 * that the server doesn't hold closes its session with a not-found problem.
 */
package streamclient;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class StreamingClient {

    private final ServerSocket listener;
    /** Base URL of the content server, or null when there is none */
    private final String content;
    private final String authId = UUID.randomUUID().toString();

    public StreamingClient(String content) throws IOException {
        this.content = content;
        listener = new ServerSocket(0, 8, InetAddress.getLoopbackAddress());
        start(this::accept, "streaming client");
    }

    public int port() {
        return listener.getLocalPort();
    }

    private static void start(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        try {
            while (true) {
                Connection connection = new Connection(listener.accept());
                start(connection::run, "streaming client connection");
            }
        } catch (IOException closed) {
        }
    }

    /** What the client knows of a pull session's stream */
    private static final class Stream {
        String url;
        boolean live;
        /** The playlist's length in ms: the window of a live stream, the duration of an on-demand one */
        long length;
        /** Where each play session started (extra latency when live, media time on demand) and when, by pid */
        final Map<String, long[]> plays = new HashMap<>();
    }

    private final class Connection {
        private final Socket socket;
        private final InputStream in;
        private final OutputStream out;
        private final Map<String, Stream> sessions = new HashMap<>();

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            in = new BufferedInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        }

        void run() {
            try (Socket s = socket) {
                Element hello = read();
                if (hello == null)
                    return;
                if (!hello.getTagName().equals("octoshape-connect")
                        || !Arrays.asList(hello.getAttribute("supportedversions").split("[ ,]+")).contains("v1")) {
                    send("<octoshape-deny/>");
                    return;
                }
                send("<octoshape-accept authid=\"" + authId + "\"/>");
                for (Element message; (message = read()) != null; )
                    onMessage(message);
            } catch (Exception lost) {
                // A connection that breaks or sends what isn't XML is dropped, with its sessions.
            }
        }

        /** The next document, or null once the engine has closed the connection */
        private Element read() throws Exception {
            ByteArrayOutputStream doc = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != 0; doc.write(b))
                if (b < 0)
                    return null;
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(doc.toByteArray())).getDocumentElement();
        }

        private void send(String xml) throws IOException {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.write(0);
            out.flush();
        }

        private void onMessage(Element message) throws IOException {
            String id = message.getAttribute("id");
            String cmd = message.getAttribute("cmd");
            String to = "<e id=\"" + escape(id) + "\" pid=\"" + escape(message.getAttribute("pid")) + "\" cmd=";
            Stream stream = sessions.get(id);
            if (cmd.equals("open")) {
                stream = find(message.getAttribute("unexpandedoctolink"));
                if (stream == null) {
                    send("<e id=\"" + escape(id) + "\" cmd=\"close\"><problem errno=\"2404\" msgs=\"StreamNotAvailable\">"
                            + "<pitem problemid=\"link\"/><pitem problemid=\"notfound\"/></problem></e>");
                } else {
                    sessions.put(id, stream);
                    send("<e id=\"" + escape(id) + "\" cmd=\"isopen\" protocol2=\"true\"/>");
                }
            } else if (stream == null) {
                // A session that has closed, or was never opened.
            } else if (cmd.equals("playertype")) {
                // The first player that the engine offers plays, and the client seeks for it.
                Element player = (Element) message.getElementsByTagName("player").item(0);
                send("<e id=\"" + escape(id) + "\" cmd=\"selplayertype\" player=\"" + escape(player.getAttribute("id"))
                        + "\" osaseek=\"true\"/>");
            } else if (cmd.equals("listen")) {
                send("<e id=\"" + escape(id) + "\" cmd=\"listeninfo\" "
                        + (stream.live ? "type=\"live\" minlatency=\"0\" maxlatency=\"" : "type=\"ond\" duration=\"")
                        + stream.length + "\"/>");
            } else if (cmd.equals("play")) {
                String pid = message.getAttribute("pid");
                String position = seek(message, stream.live ? "liveseek" : "ondseek", stream.live ? "extralatency" : "value");
                stream.plays.put(pid, new long[] {Long.parseLong(position), System.currentTimeMillis()});
                send(to + "\"url\" playerurl=\"" + escape(stream.url) + "\" "
                        + (stream.live ? "extralatency=\"" : "duration=\"" + stream.length + "\" seekoffset=\"") + position + "\"/>");
                send(to + "\"statusstream\" stream=\"" + escape(stream.url) + "\" source=\"" + escape(content) + "\"/>");
            } else if (cmd.equals("probetime")) {
                // The position the play has reached: its start plus the time since, up to an on-demand end.
                long[] play = stream.plays.getOrDefault(message.getAttribute("pid"), new long[] {0, System.currentTimeMillis()});
                long position = play[0] + System.currentTimeMillis() - play[1];
                if (!stream.live)
                    position = Math.min(position, stream.length);
                send(to + "\"timeinfo\" tid=\"" + escape(message.getAttribute("tid")) + "\" wallclock=\"" + System.currentTimeMillis()
                        + (stream.live ? "\" current=\"" + position + "\"/>" : "\"><VOD currenttime=\"" + position + "\"/></e>"));
            } else if (cmd.equals("stop2")) {
                stream.plays.remove(message.getAttribute("pid"));
                send(to + "\"isstopped2\"/>");
            } else if (cmd.equals("close")) {
                sessions.remove(id);
                send("<e id=\"" + escape(id) + "\" cmd=\"close\"/>");
            }
        }
    }

    /** The value of the seek that a play asks for, or 0 (live: no extra latency; on demand: the start) */
    private static String seek(Element play, String name, String attribute) {
        NodeList seeks = play.getElementsByTagName(name);
        String value = seeks.getLength() == 0 ? "" : ((Element) seeks.item(0)).getAttribute(attribute);
        return value.isEmpty() ? "0" : value;
    }

    /** The stream of the link as the content server holds it, or null when it holds none */
    private Stream find(String link) {
        int path = link.indexOf('/', "octoshape://".length());
        if (content == null || path < 0)
            return null;
        Stream stream = new Stream();
        stream.url = content + link.substring(path);
        String text;
        try {
            HttpURLConnection playlist = (HttpURLConnection) new URL(stream.url).openConnection();
            if (playlist.getResponseCode() != 200)
                return null;
            text = new String(playlist.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException unreachable) {
            return null;
        }
        if (!text.startsWith("#EXTM3U"))
            return null;
        stream.live = true;
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("#EXTINF:"))
                stream.length += Math.round(Double.parseDouble(line.substring(8).split(",")[0]) * 1000);
            else if (line.equals("#EXT-X-ENDLIST"))
                stream.live = false;
        }
        return stream;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
