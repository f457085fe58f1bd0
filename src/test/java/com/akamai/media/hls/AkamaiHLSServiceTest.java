/*
 * Drives the HLS service through the Messenger returned by its onBind, with a main-looper Handler
 * as the reply target that keeps every reply. The test sends message 1 after binding, then 3 with
 * the master URL, 5 with a bandwidth, and 10 with a seek time. It waits for replies 4, 6 and 11 in
 * turn, and tearDown sends 2 before closing the server.
 */
package com.akamai.media.hls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mode 2's local HLS service, driven through its messenger as the player view drives it. */
@RunWith(RobolectricTestRunner.class)
public class AkamaiHLSServiceTest {
    private final List<Message> replies = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Keeps a copy of each reply, since the looper recycles a Message once handleMessage
            // returns.
            Message copy = Message.obtain(msg);
            copy.setData(new Bundle(msg.getData()));
            replies.add(copy);
        }
    });
    private HlsServer server;
    private Messenger service;

    @After
    public void tearDown() throws Exception {
        // Runs even when a test fails, so the service gets message 2 before the server it reads
        // from closes.
        send(Message.obtain(null, 2));
        server.close();
    }

    private void send(Message msg) throws Exception {
        // Every request carries the client messenger, which is where the service sends its
        // replies.
        msg.replyTo = client;
        service.send(msg);
    }

    /** Runs the main looper alongside the download threads until a reply of this kind comes. */
    private Message await(int what) throws InterruptedException {
        // Returns the earliest stored reply of that kind. Otherwise it advances the looper 20 ms
        // and sleeps 20 ms, and after 250 rounds, about 5 s, it fails and names the number of
        // replies seen.
        for (int i = 0; i < 250; i++) {
            for (Message reply : replies) {
                if (reply.what == what) {
                    return reply;
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        throw new AssertionError("no reply " + what + " in " + replies.size() + " replies");
    }

    @Test
    public void answersALoadWithTheVariantsAndASeekWithItsSeekDone() throws Exception {
        server = new HlsServer();
        server.put("/master.m3u8", "#EXTM3U\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nhi/index.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=320x240\nlo/index.m3u8\n");
        server.put("/lo/index.m3u8", HlsServer.mediaPlaylist(5, true));
        for (int i = 0; i < 5; i++) {
            server.put("/lo/seg" + i + ".ts", new byte[] {0x47, (byte) i});
        }
        // setupService creates the service under Robolectric, and the binder from its onBind is
        // wrapped as the messenger to send to.
        service = new Messenger(Robolectric.setupService(AkamaiHLSService.class).onBind(new Intent()));
        send(Message.obtain(null, 1));

        Message load = Message.obtain(null, 3);
        load.getData().putString("HlsServerUrl", server.url("/master.m3u8"));
        load.getData().putInt("StartPositionKey", -1);
        send(load);
        Message variants = await(4);
        assertEquals(0, variants.arg1);
        Parcelable[] bandwidths = variants.getData().getParcelableArray("Bandwidths");
        assertEquals(2, bandwidths.length);
        // Variants come back in master-playlist order, so the 800000 hi entry is first even though
        // it has no segments.
        assertEquals(800000, ((VariantItem) bandwidths[0]).bandwidth);
        assertEquals("320x240", ((VariantItem) bandwidths[1]).resolution);

        // Started at a bandwidth, the service serves the stream once two segments are in: a
        // complete playlist reports its duration.
        Message start = Message.obtain(null, 5);
        // arg1 carries the bandwidth; 200000 selects lo, the only variant whose segments exist.
        start.arg1 = 200000;
        send(start);
        Message started = await(6);
        assertEquals(1, started.arg1);
        // arg2 is 10 because five segments of two seconds each make 10 s.
        assertEquals(10, started.arg2);

        // A seek to 5 s lands in the third segment, which starts at 4 s.
        Message seek = Message.obtain(null, 10);
        // Segments start at 0, 2, 4, 6 and 8 s, and 5 falls in the one from 4 to 6, so the reply's
        // arg1 is 4.
        seek.arg1 = 5;
        send(seek);
        assertEquals(4, await(11).arg1);
    }
}
