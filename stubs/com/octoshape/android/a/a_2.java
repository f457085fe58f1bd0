/*
 * Replacement for the streaming SDK's Android launcher (not held). It starts the engine as the SDK
 * did: the runtime context and its root component behind the start gate, and the stream facade on
 * the root's thread. As the socket source it starts the streaming client (the replacement in
 * stubs/streamclient, in place of the client process) and reports the client's loopback address
 * to the engine and to the front end's port listener. The content server that the client finds
 * its streams on is the system property streamclient.content (a base URL).
 */
package com.octoshape.android.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import app.net.Defaults;
import app.net.LifecycleTask;
import app.net.NioTransport;
import app.net.RuntimeContext;
import app.net.SocketFactory2;
import app.net.SyncComponent;
import app.stream.StreamFacade;
import app.stream.api.ProblemListener;
import app.stream.api.SocketSource;
import app.stream.listener.ConnectErrorListener;
import app.text.xml.XmlElement;

import b.c.a.c_2;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.concurrent.CompletableFuture;

import streamclient.StreamingClient;

public final class a_2 implements SocketSource {

    private final ConnectErrorListener portListener;
    private StreamingClient client;

    private a_2(ConnectErrorListener portListener) {
        this.portListener = portListener;
    }

    /** Starts the engine; system problems go to the problem listener, the client's address to the port listener */
    public static c_2 a(Context context, ProblemListener problems, ConnectErrorListener portListener) {
        XmlElement settings = new XmlElement("octoshape");
        RuntimeContext engine = new RuntimeContext(null, null, settings, null, SocketFactory2.createUdpFactory(settings, 0),
                SocketFactory2.createTcpFactory(settings), new NioTransport(), null, null, null);
        Defaults.defaults.run();
        final SyncComponent root = engine.getRootNode();
        root.start(new LifecycleTask(root));
        final CompletableFuture<StreamFacade> facade = new CompletableFuture<StreamFacade>();
        root.scheduleMT(new Runnable() {
            @Override
            public void run() {
                facade.complete(new StreamFacade(root, null));
            }
        });
        facade.join().setEventListener(problems);
        return new c_2(facade.join(), new a_2(portListener));
    }

    /** Starts the client the first time, then tells the engine and the port listener where it listens */
    @Override
    public synchronized void open(ConnectErrorListener listener) {
        if (client == null) {
            try {
                client = new StreamingClient(System.getProperty("streamclient.content"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        portListener.onConnectError(host, client.port());
        listener.onConnectError(host, client.port());
    }

    /** Runs the task on the main thread */
    public static void a(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The time as text, in hours, minutes and seconds */
    public static Time a(int timeMs, int durationMs) {
        return new Time(DateUtils.formatElapsedTime(timeMs / 1000));
    }

    public static final class Time {
        private final String text;

        Time(String text) {
            this.text = text;
        }

        public String b() {
            return text;
        }
    }
}
