/*
 * Drives SegmentMonitor with a dynamic-proxy PlayerControl that reports playing and not seeking
 * and answers null to everything else, segment URL included. The test checks that release is
 * reached three times within two seconds.
 */
package com.akamai.utils;

import static org.junit.Assert.assertTrue;

import com.akamai.media.PlayerControl;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SegmentMonitorTest {

    @Test
    public void pollGoesOnWhenThePlayerHasNoSegmentUrl() throws Exception {
        CountDownLatch releases = new CountDownLatch(3);
        PlayerControl player = (PlayerControl) Proxy.newProxyInstance(PlayerControl.class.getClassLoader(),
                new Class<?>[] {PlayerControl.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isPlaying":
                            return true;
                        case "isSeeking":
                            return false;
                        case "release":
                            releases.countDown();
                            return null;
                        // A null answer suits object-returning and void methods; a
                        // primitive-returning method not handled above would fail on unboxing.
                        default:
                            return null;
                    }
                });

        new SegmentMonitor(player).start();

        assertTrue(releases.await(2, TimeUnit.SECONDS));
    }
}
