package app.net;

import static org.junit.Assert.assertTrue;

import app.text.xml.XmlElement;
import app.text.xml.XmlParser;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An engine context built the way the program's entry builds it, from settings XML and the
 * factories SocketFactory2 chooses, with its root component started; and ways to run code on the
 * root's thread and wait for engine objects to end.
 */
public final class EngineHost {
    public final RuntimeContext context;
    public final SyncComponent root;

    EngineHost(String settings) throws Exception {
        XmlElement node = XmlParser.parse(settings);
        context = new RuntimeContext(null, null, node, null, SocketFactory2.createUdpFactory(node, 0),
                SocketFactory2.createTcpFactory(node), new NioTransport(), null, null, null);
        Defaults.defaults.run();
        root = context.getRootNode();
        root.start(new LifecycleTask(root));
    }

    public EngineHost() throws Exception {
        this("<octoshape superid=\"test\" SocketDebug=\"true\" SocketVerbose=\"true\"/>");
    }

    /** The value the code returns, run on the root's thread */
    public <T> T call(Callable<T> code) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        root.scheduleMT(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    /** Waits until the engine object has ended */
    public void awaitDone(Scheduler status) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        call(() -> status.enqueue(done::countDown));
        assertTrue("timed out: " + status, done.await(10, TimeUnit.SECONDS));
    }

    /** Stops the root and waits until it has ended, its sockets with it */
    public void stop() throws InterruptedException {
        CountDownLatch ended = new CountDownLatch(1);
        root.addCallback(ended::countDown);
        root.accept(StopReason.STOP);
        assertTrue("root still runs", ended.await(10, TimeUnit.SECONDS));
    }
}
