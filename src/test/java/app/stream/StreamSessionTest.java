/*
 * Drives a StreamFacade, built inside an EngineHost, against a ClientPeer that plays the client
 * side on a loopback socket. Each test scripts the peer's XML messages, then checks what the
 * engine sends back and what its listeners are told. Events records each callback as a line or a
 * ResponseInfo in blocking queues, and next and nextProblem wait up to ten seconds for one, so a
 * missing reply fails the test instead of hanging it. Setup runs in a fixed order: host, peer,
 * facade, listeners, then the one player type. Each test then opens the socket and has the
 * handshake accepted or denied before it makes any stream.
 */
package app.stream;

import static org.junit.Assert.*;

import app.net.EngineHost;
import app.stream.api.ConnectCallback;
import app.stream.api.PlayerControl;
import app.stream.api.ProblemListener;
import app.stream.api.StreamListener;
import app.text.xml.XmlElement;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The streaming engine against a client on a loopback socket that the test drives: the handshake,
 * the session layer, and a stream's pull and play sessions, joined as the front end joins them.
 */
public class StreamSessionTest {
    private EngineHost host;
    private ClientPeer peer;
    private StreamFacade facade;
    /**
     * Listens at the facade level, for the handshake's connect callback and for problems that are
     * not a single stream's.
     */
    private final Events system = new Events();

    /** What a listener was told, one line an event */
    static final class Events implements ConnectCallback, ProblemListener, StreamListener {
        /**
         * Problems have their own queue, so a test can wait for one without taking or reordering
         * the told lines, and can check either queue for emptiness at the end.
         */
        final BlockingQueue<String> told = new LinkedBlockingQueue<>();
        final BlockingQueue<ResponseInfo> problems = new LinkedBlockingQueue<>();

        @Override
        public void start(String authId) {
            told.add("connected " + authId);
        }

        @Override
        public void onProblem(ResponseInfo problem) {
            problems.add(problem);
        }

        @Override
        public void onResolvedNoSeek(boolean live, String playerId) {
            told.add("resolved live=" + live + " " + playerId);
        }

        @Override
        public void onResolvedNativeSeek(boolean live, String playerId) {
            told.add("native seek live=" + live + " " + playerId);
        }

        @Override
        public void onResolvedOsaSeek(boolean live, long duration, String playerId) {
            told.add("osa seek live=" + live + " " + duration + " " + playerId);
        }

        @Override
        public void onDuration(long duration) {
            told.add("duration " + duration);
        }

        @Override
        public void onNewLiveUrl(String url, long offset, PlayerControl control) {
            told.add("url " + url + " at " + offset);
        }

        String next() throws InterruptedException {
            // poll returns null after ten seconds with nothing queued, and the assert turns that
            // into a named failure.
            String event = told.poll(10, TimeUnit.SECONDS);
            assertNotNull("nothing told", event);
            return event;
        }

        ResponseInfo nextProblem() throws InterruptedException {
            ResponseInfo problem = problems.poll(10, TimeUnit.SECONDS);
            assertNotNull("no problem told", problem);
            return problem;
        }
    }

    @Before
    public void start() throws Exception {
        host = new EngineHost();
        peer = new ClientPeer();
        // The facade is built through host.call with the host's root, and the tests read
        // facade.system only through host.call as well.
        facade = host.call(() -> new StreamFacade(host.root, "test"));
        facade.setConnectListener(system);
        facade.setEventListener(system);
        // The single player type. Its id is what the playertype message lists and what the peer's
        // selplayertype answers name.
        facade.addPlayer("androidmediaplayer", "android", "1", null);
    }

    @After
    public void stop() throws Exception {
        host.stop();
        peer.close();
    }

    /** Opens the system's socket to the peer and takes its handshake */
    private void openSocket() throws Exception {
        // The launcher answers through onConnectError with the loopback address and the peer's
        // port, which is where the facade then connects. The unreachable-client test shows the
        // launcher being called again after each failed connect.
        facade.openSocket(listener -> listener.onConnectError("127.0.0.1", peer.port()));
        // accept takes the connection the facade just opened, and the first message on it must be
        // the connect hello offering version v1.
        peer.accept();
        XmlElement hello = peer.next();
        assertEquals("octoshape-connect", hello.name());
        assertEquals("v1", hello.getAttribute("supportedversions", null));
    }

    private void connect() throws Exception {
        openSocket();
        // The accept's authid is what the connect callback receives, so the told line must read
        // connected A17.
        peer.send("<octoshape-accept authid=\"A17\"/>");
        assertEquals("connected A17", system.next());
    }

    /** A stream of the url whose events go to the listener, asked to play 5 s behind live */
    private StmpStream play(String url, Events events) throws Exception {
        // Listener and latency are set by tasks on the stream component's scheduler, in this
        // order, so the play the engine sends carries extralatency 5000 in its liveseek child.
        StmpStream stream = facade.createStream(url);
        stream.core.component.scheduleMT(new SetListenerTask(stream, events));
        stream.reportEvent(events);
        stream.core.component.scheduleMT(new PlayLatencyTask(stream, 5000));
        return stream;
    }

    /** The pull session's open, answered with isopen; its session id */
    private String open(String url) throws Exception {
        // The open carries the stream's url unchanged and a session id the engine chose. The
        // isopen answer must echo that id with protocol2 set before the engine sends the session's
        // further commands.
        XmlElement open = peer.next("open");
        assertEquals("pull", open.getAttribute("type", null));
        assertEquals(url, open.getAttribute("unexpandedoctolink", null));
        String id = open.getAttribute("id", null);
        peer.send("<e id=\"" + id + "\" cmd=\"isopen\" protocol2=\"true\"/>");
        return id;
    }

    @Test
    public void theAcceptedHandshakeGivesTheAuthIdToTheConnectCallback() throws Exception {
        connect();
        // An accepted handshake leaves the system with a session factory, and the denied test
        // checks the opposite.
        assertTrue(host.call(() -> facade.system.hasSessionFactory()));
    }

    @Test
    public void aDeniedHandshakeIsReportedAndTheSystemMayConnectAgain() throws Exception {
        openSocket();
        // The problem's errno 2413 comes back through getCount, and its pitem problemid comes back
        // through hasParam.
        peer.send("<octoshape-deny><problem errno=\"2413\" msgs=\"ConfigurationErrorSiteOwner\">"
                + "<pitem problemid=\"admin\"/></problem></octoshape-deny>");
        ResponseInfo problem = system.nextProblem();
        assertEquals(2413, problem.getCount());
        assertTrue(problem.hasParam("admin"));
        // peer.next gives null once the engine closes the socket. Any message here fails with the
        // given text.
        assertNull("the handshake socket stays open", peer.next());

        // A denial fails the connection, not the system: it connects again, and is told a plain
        // denial.
        openSocket();
        // A deny with no problem element yields a problem whose param is denied, and no connect
        // line is told.
        peer.send("<octoshape-deny/>");
        assertTrue(system.nextProblem().hasParam("denied"));
        assertTrue(system.told.isEmpty());
        assertFalse(host.call(() -> facade.system.hasSessionFactory()));
    }

    @Test
    public void aStreamOpensListensAndOnPlayGetsThePeersUrlWithItsLiveFlagAndOffset() throws Exception {
        connect();
        Events events = new Events();
        StmpStream stream = play("octoshape://test/live", events);
        // Auth without info is sent with an empty one.
        stream.core.component.scheduleMT(new AuthTask(stream, null, "h1"));
        // After isopen the session's commands come in this order: setoptions with the hash h1,
        // then playertype, play and listen. The play's pid names this play in the later url and
        // stop2 messages.
        String id = open("octoshape://test/live");
        XmlElement auth = peer.next("setoptions");
        assertEquals("", auth.getAttribute("authinfo", null));
        assertEquals("h1", auth.getAttribute("authhash", null));
        XmlElement types = peer.next("playertype");
        assertEquals("androidmediaplayer", types.findChildNode("player").getAttribute("id", null));
        XmlElement play = peer.next("play");
        String pid = play.getAttribute("pid", null);
        assertEquals("5000", play.findChildNode("liveseek").getAttribute("extralatency", null));
        peer.next("listen");

        // listeninfo of type live, together with selplayertype, resolves the stream:
        // onResolvedNoSeek fires with live=true and the selected player id.
        peer.send("<e id=\"" + id + "\" cmd=\"listeninfo\" type=\"live\"/>");
        peer.send("<e id=\"" + id + "\" cmd=\"selplayertype\" player=\"androidmediaplayer\"/>");
        assertEquals("resolved live=true androidmediaplayer", events.next());
        // The url answer is matched by session id and pid, and its extralatency becomes the offset
        // in onNewLiveUrl, 5000 here.
        peer.send("<e id=\"" + id + "\" pid=\"" + pid + "\" cmd=\"url\" playerurl=\"http://127.0.0.1/live.m3u8\" extralatency=\"5000\"/>");
        assertEquals("url http://127.0.0.1/live.m3u8 at 5000", events.next());

        // Another play stops this one's pid first.
        stream.core.component.scheduleMT(new PlayLatencyTask(stream, 20000));
        assertEquals(pid, peer.next("stop2").getAttribute("pid", null));
        XmlElement replay = peer.next("play");
        assertEquals("20000", replay.findChildNode("liveseek").getAttribute("extralatency", null));
        // The peer confirms isstopped2 for the old pid before answering the new pid's url, whose
        // extralatency of 20000 becomes the new offset.
        peer.send("<e id=\"" + id + "\" pid=\"" + pid + "\" cmd=\"isstopped2\"/>");
        peer.send("<e id=\"" + id + "\" pid=\"" + replay.getAttribute("pid", null) + "\" cmd=\"url\" playerurl=\"http://127.0.0.1/dvr.m3u8\" extralatency=\"20000\"/>");
        assertEquals("url http://127.0.0.1/dvr.m3u8 at 20000", events.next());
        assertTrue(events.problems.isEmpty());
    }

    @Test
    public void aClientThatCannotBeReachedIsLaunchedThreeTimesMoreThenTheSystemFails() throws Exception {
        // The port is read before the peer closes, so every connect goes to a port nobody listens
        // on.
        int port = peer.port();
        peer.close();
        AtomicInteger launches = new AtomicInteger();
        facade.openSocket(listener -> {
            launches.incrementAndGet();
            listener.onConnectError("127.0.0.1", port);
        });
        // The first launch plus three retries make four launches. Then one problem with param
        // connect reaches the system listener, and the system ends.
        ResponseInfo problem = system.nextProblem();
        assertTrue(problem.toString(), problem.hasParam("connect"));
        assertEquals(4, launches.get());
        assertTrue(host.call(() -> facade.system.isDone()));
    }

    @Test
    public void aStreamOpensAndPlaysAgainWhenTheClientConnectionComesBack() throws Exception {
        connect();
        Events events = new Events();
        play("octoshape://test/live", events);
        open("octoshape://test/live");
        peer.next("play");

        // The client drops the connection: the stream is told, and the engine connects again.
        peer.accept();
        assertTrue(events.nextProblem().hasParam("connect"));
        XmlElement hello = peer.next();
        assertEquals("octoshape-connect", hello.name());
        peer.send("<octoshape-accept authid=\"A18\"/>");
        assertEquals("connected A18", system.next());
        open("octoshape://test/live");
        assertEquals("5000", peer.next("play").findChildNode("liveseek").getAttribute("extralatency", null));
    }

    @Test
    public void documentsAreSplitAtTheirZeroBytesHoweverTheyArriveAndAMalformedOneClosesTheSocket() throws Exception {
        connect();
        Events events = new Events();
        play("octoshape://test/live", events);
        String id = peer.next("open").getAttribute("id", null);
        // Three documents in one write
        peer.write("<e id=\"" + id + "\" cmd=\"isopen\" protocol2=\"true\"/>\0<e id=\"" + id
                + "\" cmd=\"listeninfo\" type=\"live\"/>\0<e id=\"" + id + "\" cmd=\"selplayertype\" player=\"androidmediaplayer\"/>\0");
        // Documents end at a zero byte, so the three in one write are handled as three messages,
        // and the last two together resolve the stream.
        assertEquals("resolved live=true androidmediaplayer", events.next());
        String pid = peer.next("play").getAttribute("pid", null);
        // One document in two writes
        peer.write("<e id=\"" + id + "\" pid=\"" + pid + "\" cmd=\"url\" playerurl=\"http://127.0.0.1/a.m3u8\"");
        // The 100 ms pause lets the first half arrive alone. The document is handled once its
        // closing zero byte arrives, and extralatency 0 gives offset 0.
        Thread.sleep(100);
        peer.write(" extralatency=\"0\"/>\0");
        assertEquals("url http://127.0.0.1/a.m3u8 at 0", events.next());

        // A malformed document closes the socket.
        peer.write("<e id=\0");
        // A zero byte inside an unfinished tag makes this document malformed. next returns null
        // once the socket is closed, so the loop drains any messages before that.
        while (peer.next() != null) {
        }
    }

    @Test
    public void atMostSixteenPullSessionsWaitForTheirIsopenAtOnce() throws Exception {
        connect();
        // Seventeen streams are created, but only sixteen opens arrive before any isopen.
        for (int i = 0; i < 17; i++)
            play("octoshape://test/" + i, new Events());
        String[] ids = new String[16];
        for (int i = 0; i < 16; i++)
            ids[i] = peer.next("open").getAttribute("id", null);
        // The seventeenth open waits for the first isopen.
        peer.send("<e id=\"" + ids[0] + "\" cmd=\"isopen\" protocol2=\"true\"/>");
        // Answering the first session's isopen frees a place. That session's playertype comes
        // next, with no setoptions since no AuthTask ran, and then the seventeenth open arrives
        // with an id not seen before.
        assertEquals("playertype", peer.next().getAttribute("cmd", null));
        String last = peer.next("open").getAttribute("id", null);
        assertFalse(Arrays.asList(ids).contains(last));
    }

    @Test
    public void twoSessionsOverOneConnectionKeepTheirMessagesApartAndCloseCleanly() throws Exception {
        connect();
        Events first = new Events();
        Events second = new Events();
        StmpStream one = play("octoshape://test/one", first);
        String oneId = open("octoshape://test/one");
        StmpStream two = play("octoshape://test/two", second);
        String twoId = open("octoshape://test/two");
        assertNotEquals(oneId, twoId);

        // Messages are routed by session id, so answers to two sent before those to one still
        // reach each stream's own listener. Type ond resolves as live=false.
        peer.send("<e id=\"" + twoId + "\" cmd=\"selplayertype\" player=\"androidmediaplayer\"/>");
        peer.send("<e id=\"" + twoId + "\" cmd=\"listeninfo\" type=\"ond\" duration=\"60000\"/>");
        peer.send("<e id=\"" + oneId + "\" cmd=\"selplayertype\" player=\"androidmediaplayer\"/>");
        peer.send("<e id=\"" + oneId + "\" cmd=\"listeninfo\" type=\"live\"/>");
        assertEquals("resolved live=false androidmediaplayer", second.next());
        assertEquals("resolved live=true androidmediaplayer", first.next());

        // The app opens no sessions for the peer: the peer's open is closed as of an unknown type.
        peer.send("<e id=\"p1\" cmd=\"open\" type=\"push\"/>");
        XmlElement refused = peer.next("close");
        assertEquals("p1", refused.getAttribute("id", null));
        assertEquals("push", refused.findChildNode("problem").findChildNode("pitem").findChildNode("parg").getAttribute("arg", null));

        // Closing one stream closes its session alone; the peer's close ends it.
        one.closeSession();
        XmlElement close = peer.next("close");
        assertEquals(oneId, close.getAttribute("id", null));
        peer.send("<e id=\"" + oneId + "\" cmd=\"close\"/>");
        // awaitDone waits for the stream's core to finish. Afterwards the system, read through
        // host.call, holds one stream.
        host.awaitDone(one.core);
        assertEquals(1, host.call(() -> StreamSystem.getStreams(facade.system).size()).intValue());

        two.closeSession();
        assertEquals(twoId, peer.next("close").getAttribute("id", null));
        peer.send("<e id=\"" + twoId + "\" cmd=\"close\"/>");
        host.awaitDone(two.core);
        // Nothing else is told to either stream after its resolution, and neither gets a problem.
        assertTrue(first.told.isEmpty());
        assertTrue(second.told.isEmpty());
        assertTrue(first.problems.isEmpty());
        assertTrue(second.problems.isEmpty());
    }

    @Test
    public void aProblemThePeerClosesASessionWithReachesTheStreamsProblemListener() throws Exception {
        connect();
        Events events = new Events();
        play("octoshape://test/live", events);
        String id = open("octoshape://test/live");
        // A close carrying a problem ends the session. The problem, errno 2404 with its pitems,
        // reaches the stream's listener with its XML kept, and the system listener gets nothing.
        peer.send("<e id=\"" + id + "\" cmd=\"close\"><problem errno=\"2404\" msgs=\"StreamNotAvailable\">"
                + "<pitem problemid=\"link\"/><pitem problemid=\"notfound\"/></problem></e>");
        ResponseInfo problem = events.nextProblem();
        assertEquals(2404, problem.getCount());
        assertTrue(problem.hasParam("notfound"));
        assertTrue(problem.getXml(), problem.getXml().startsWith("<problem"));
        assertTrue(system.problems.isEmpty());
    }
}
