/*
 * Builds a full engine from settings XML and opens a loopback TCP listener on the root component.
 * It checks what the context took from the settings, then stops the root and confirms the
 * listening socket has closed.
 */
package app.net;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import org.junit.Test;

public class RuntimeContextTest {
    @Test
    public void aContextStartsItsRootWithTheStartupTaskAndStoppingTheRootClosesItsSockets() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        // Standard output is captured only while the host starts, since the startup log line is
        // checked afterwards.
        System.setOut(new PrintStream(stdout, true));
        EngineHost host;
        SocketStream server;
        try {
            host = new EngineHost("<octoshape superid=\"ctx\" Version=\"1505140@v328\" unique=\"127.0.0.1:8080\"/>");
            // Port 0 lets the system pick a free port, which is read back from the stream's
            // endpoint once the stream runs.
            server = host.call(() -> new Address2(new Endpoint(IpAddress.LOCALHOST, 0)).listen(host.root.getSocketContext()));
            long deadline = System.currentTimeMillis() + 10000;
            while (!host.call(server::isRunning) && System.currentTimeMillis() < deadline)
                Thread.sleep(10);
        } finally {
            System.setOut(out);
        }
        // The second part of the limits is the superid given in the settings XML.
        assertEquals("ctx", host.context.getLimits().parts[1]);
        assertSame(host.root, host.context.getDispatcher().component);
        // The startup task ran on the root: the log took the context's settings.
        assertTrue(stdout.toString(), stdout.toString().contains("SimpleLogInstance started"));
        int port = ((Address2) server.endpoint).address.port;
        new Socket("127.0.0.1", port).close();

        host.stop();
        try {
            // A refused connection after the stop shows that the listener closed along with the
            // root.
            new Socket("127.0.0.1", port).close();
            fail("still listening on " + port);
        } catch (ConnectException expected) {
        }
    }
}
