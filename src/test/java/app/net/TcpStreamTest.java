/*
 * Runs real loopback TCP through the engine. Each test gets a fresh EngineHost whose root thread
 * owns the sockets, so engine calls go through host.call and results come back through blocking
 * queues that the test thread polls. The tests cover data both ways behind a large preamble, a
 * read handler that reads nothing, refused connects, failed binds, and prefixed sub-ports sharing
 * one TCP port. The helpers wait with 10 s bounds, so a lost event fails a test instead of hanging
 * it.
 */
package app.net;

import static org.junit.Assert.*;

import app.buffer.OctoBuffer;
import app.util.collect.ObjectHashMap;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;

public class TcpStreamTest {
    private final EngineHost host;

    /**
     * JUnit makes a new instance for each test, so each test starts its own engine.
     */
    public TcpStreamTest() throws Exception {
        host = new EngineHost();
    }

    @After
    public void stop() throws InterruptedException {
        // Stopping the root after each test closes the sockets it opened, which frees their ports.
        host.stop();
    }

    private static Address2 loopback(int port) {
        return new Address2(new Endpoint(IpAddress.LOCALHOST, port));
    }

    private static OctoBuffer bytes(String text) {
        // ISO-8859-1 keeps one byte per char, so lengths counted in chars equal lengths in bytes.
        return new OctoBuffer(text.getBytes(StandardCharsets.ISO_8859_1), (byte) 0);
    }

    /** A listening stream whose accepted connections land in the queue */
    private SocketStream listen(ProtocolFactory address, BlockingQueue<ConnectionSink> accepted) throws Exception {
        return host.call(() -> {
            SocketStream listening = address.listen(host.root.getSocketContext());
            // The receiver runs on the root thread and only hands each accepted sink to the test
            // through the queue.
            listening.setReceiver((data, sink) -> accepted.add(sink));
            return listening;
        });
    }

    /** Waits until the stream has started listening or has failed to */
    private void awaitBound(ThrottledScheduler stream) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // The check runs on the root thread. After the 10 s deadline the loop simply stops,
        // leaving callers to assert on the state.
        while (!host.call(() -> stream.isRunning() || stream.isDone()) && System.currentTimeMillis() < deadline)
            Thread.sleep(10);
    }

    private static int freePort() throws Exception {
        // Binding port 0 and closing at once yields a port that was free a moment ago; tests use
        // it either as a port with no listener or as a port to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            return free.getLocalPort();
        }
    }

    /** The connecting stream to the address by the route the socket system chooses */
    private Dispatcher startConnect(ProtocolFactory address, OctoBuffer preamble) throws Exception {
        return host.call(() -> {
            SocketContext context = host.root.getSocketContext();
            // The route comes from DirectProxy over the context's socket system, so the stream
            // connects the way the engine's own routing chooses.
            return address.connectTo(context, new DirectProxy(context.system).route(address), preamble);
        });
    }

    /** The connecting stream, once it has connected or failed */
    private Dispatcher connect(ProtocolFactory address, OctoBuffer preamble) throws Exception {
        Dispatcher stream = startConnect(address, preamble);
        host.awaitDone(stream);
        return stream;
    }

    private static final String END = "<end of stream>";

    /** Collects what arrives on the sink as text, then END when the peer has closed it */
    private BlockingQueue<String> receive(ConnectionSink sink) throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        host.call(() -> {
            OctoBuffer in = new OctoBuffer();
            sink.addHandler(new Action() {
                @Override
                public void perform() {
                    // A read of 0 adds nothing and keeps the handler; only a negative read,
                    // meaning the peer has closed, removes it.
                    int read = sink.read(in);
                    if (read > 0)
                        received.add(new String(in.takeBytes(), StandardCharsets.ISO_8859_1));
                    if (read < 0) {
                        sink.removeHandler(this);
                        received.add(END);
                    }
                }
            });
            return null;
        });
        return received;
    }

    private static String take(BlockingQueue<String> received, int length) throws InterruptedException {
        StringBuilder text = new StringBuilder();
        // TCP may split or join writes, so parts are appended until the expected length is
        // reached, with each wait bounded at 10 s.
        while (text.length() < length) {
            String part = received.poll(10, TimeUnit.SECONDS);
            assertNotNull("received only " + text, part);
            text.append(part);
        }
        return text.toString();
    }

    @Test
    public void bytesArriveInOrderBothWaysBehindTheQueuedPreamble() throws Exception {
        BlockingQueue<ConnectionSink> accepted = new LinkedBlockingQueue<>();
        SocketStream server = listen(loopback(0), accepted);
        awaitBound(server);
        Address2 bound = (Address2) server.endpoint;
        assertNotEquals(0, bound.address.port);

        // More than the socket takes at once: the rest is copied as the peer reads it.
        String preamble = "p".repeat(8 << 20) + "hello ";
        // The preamble, 8 << 20 = 8,388,608 bytes of p plus "hello ", is handed to the connect and
        // goes out ahead of anything written later.
        Dispatcher client = startConnect(bound, bytes(preamble));
        ConnectionSink serverSink = accepted.poll(10, TimeUnit.SECONDS);
        assertNotNull(serverSink);
        // The server starts reading before the test waits on the client, so the rest of the
        // preamble has a reader while it is still being copied.
        BlockingQueue<String> atServer = receive(serverSink);
        host.awaitDone(client);
        assertEquals(40001, client.getCode());
        ConnectionSink clientSink = client.stream;
        assertNotNull(clientSink);
        BlockingQueue<String> atClient = receive(clientSink);
        host.call(() -> clientSink.write(bytes("world, one")));
        host.call(() -> clientSink.write(bytes(" two")));
        // 14 is "world, one" (10) plus " two" (4); both writes must arrive after the preamble and
        // in order.
        assertEquals(preamble + "world, one two", take(atServer, preamble.length() + 14));
        host.call(() -> serverSink.write(bytes("back")));
        assertEquals("back", take(atClient, 4));
    }

    @Test
    public void aReadHandlerThatReadsNothingLeavesNoReadInterest() throws Exception {
        BlockingQueue<ConnectionSink> accepted = new LinkedBlockingQueue<>();
        SocketStream server = listen(loopback(0), accepted);
        awaitBound(server);
        connect((Address2) server.endpoint, bytes("data"));
        ConnectionSink serverSink = accepted.poll(10, TimeUnit.SECONDS);
        CountDownLatch ran = new CountDownLatch(1);
        host.call(() -> {
            // Unlike the handler in receive, this handler reads nothing.
            serverSink.addHandler(ran::countDown);
            return null;
        });
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        // The handler is dropped; a read interest left behind would keep the selector spinning.
        assertEquals(0, host.call(() -> ((ChannelBase) serverSink).interest & 4).intValue());
    }

    @Test
    public void aRefusedConnectFailsTheConnectingStream() throws Exception {
        // Nothing listens on the free port, so the connect is refused.
        Dispatcher client = connect(loopback(freePort()), null);
        assertEquals(40100, client.getCode());
        assertFalse(client.isOk());
        // A failed connect leaves no stream to use.
        assertNull(client.stream);
    }

    @Test
    public void aFailedBindEndsTheListeningStream() throws Exception {
        try (ServerSocket taken = new ServerSocket(0)) {
            // taken holds the port for the whole try block, so the engine's bind must fail.
            SocketStream server = listen(loopback(taken.getLocalPort()), new LinkedBlockingQueue<>());
            awaitBound(server);
            assertTrue(host.call(server::isDone));
            assertEquals(40102, server.getCode());
        }
    }

    @Test
    public void subPortStreamsOnOneTcpPortKeepTheirDataApart() throws Exception {
        Address2 port = loopback(freePort());
        ObjectHashMap symmetric = new ObjectHashMap();
        // This property map is given to prefix 5 only.
        symmetric.put(AddressProperty.SYMMETRIC, Boolean.TRUE);
        // Prefix 5 answers its prefix before the stream is handed over; prefix 6 does not.
        PrefixProtocol five = new PrefixProtocol(port, 5, symmetric, (byte) 0);
        PrefixProtocol six = new PrefixProtocol(port, 6, null, (byte) 0);
        BlockingQueue<ConnectionSink> atFive = new LinkedBlockingQueue<>();
        BlockingQueue<ConnectionSink> atSix = new LinkedBlockingQueue<>();
        listen(five, atFive);
        listen(six, atSix);
        // Both prefixes share one registry, which listens on the port.
        awaitBound((PrefixRegistry) host.root.getSocketContext().system.prefixes.get(port));

        Dispatcher toFive = connect(five, null);
        Dispatcher toSix = connect(six, null);
        // Prefix 7 connects to the same port even though no stream listens on it.
        Dispatcher toSeven = connect(new PrefixProtocol(port, 7, null, (byte) 0), null);
        assertTrue(toFive.isOk() && toSix.isOk() && toSeven.isOk());
        // The symmetric prefix yields a PrefixedConnectingStream.
        assertTrue(toFive instanceof PrefixedConnectingStream);
        ConnectionSink fiveServer = atFive.poll(10, TimeUnit.SECONDS);
        ConnectionSink sixServer = atSix.poll(10, TimeUnit.SECONDS);
        assertNotNull(fiveServer);
        assertNotNull(sixServer);
        BlockingQueue<String> fiveReceived = receive(fiveServer);
        BlockingQueue<String> sixReceived = receive(sixServer);
        // Writing to six first but reading five first shows the data is kept apart per prefix, not
        // merely delivered in write order.
        host.call(() -> toSix.stream.write(bytes("for six")));
        host.call(() -> toFive.stream.write(bytes("for five")));
        assertEquals("for five", take(fiveReceived, 8));
        assertEquals("for six", take(sixReceived, 7));
        // Empty queues show that neither side received the other's bytes or any extra data.
        assertTrue(fiveReceived.isEmpty() && sixReceived.isEmpty());
        // No stream listens on prefix 7: its connection is closed.
        assertEquals(END, receive(toSeven.stream).poll(10, TimeUnit.SECONDS));
    }
}
