package app.stream;

import static org.junit.Assert.assertNotNull;

import app.text.xml.XmlElement;
import app.text.xml.XmlParser;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The streaming client's end of the engine's connection, driven by the test: a loopback listener
 * that takes the engine's connections and trades zero-terminated XML documents over them.
 */
final class ClientPeer implements AutoCloseable {
    private final ServerSocket listener;
    private Socket socket;
    private InputStream in;

    ClientPeer() throws Exception {
        listener = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        listener.setSoTimeout(10000);
    }

    int port() {
        return listener.getLocalPort();
    }

    /** Takes the engine's next connection */
    void accept() throws Exception {
        if (socket != null)
            socket.close();
        socket = listener.accept();
        socket.setSoTimeout(10000);
        in = socket.getInputStream();
    }

    /** The engine's next document, or null once it has closed the connection */
    XmlElement next() throws Exception {
        ByteArrayOutputStream doc = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != 0; doc.write(b))
            if (b < 0)
                return null;
        return XmlParser.parse(doc.toString(StandardCharsets.UTF_8));
    }

    /** The engine's next document with the command, passing over others */
    XmlElement next(String cmd) throws Exception {
        XmlElement doc;
        do {
            doc = next();
            assertNotNull("connection closed while waiting for " + cmd, doc);
        } while (!cmd.equals(doc.getAttribute("cmd", null)));
        return doc;
    }

    /** Writes the text as it is, with no zero byte after it */
    void write(String text) throws Exception {
        socket.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
        socket.getOutputStream().flush();
    }

    void send(String xml) throws Exception {
        socket.getOutputStream().write(xml.getBytes(StandardCharsets.UTF_8));
        socket.getOutputStream().write(0);
    }

    @Override
    public void close() throws Exception {
        if (socket != null)
            socket.close();
        listener.close();
    }
}
