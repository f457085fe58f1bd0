/*
 * Checks BitrateSelector's starting choice over a playlist of three video variants and one
 * audio-only variant. It also checks how the selector steps down and back up as the measured
 * bandwidth changes.
 */
package com.akamai.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.akamai.media.hls.VariantItem;

import org.junit.Test;

public class BitrateSelectorTest {

    /**
     * The variants are listed out of bitrate order, with the 64000 audio-only variant, which has
     * no picture size, second.
     */
    private static VariantItem[] variants() {
        return new VariantItem[] {
                new VariantItem(1600000, 1280, 720, "", "", ""),
                new VariantItem(64000, 0, 0, "", "", ""),
                new VariantItem(400000, 416, 234, "", "", ""),
                new VariantItem(800000, 640, 360, "", "", "")};
    }

    @Test
    public void startsAtTheLastVideoVariantBelowTheWantedBandwidthWithinTheMaximum() {
        // With 8000000 wanted but 1000000 as the maximum, the start is 800000. With 500000 wanted,
        // it is 400000.
        assertEquals(800000, new BitrateSelector(null, variants(), 8000000, 0, 1000000).selectedBitrate);
        assertEquals(400000, new BitrateSelector(null, variants(), 500000, 0, 1000000).selectedBitrate);
        // A given starting bitrate keeps the playlist's first variant.
        assertEquals(1600000, new BitrateSelector(null, variants(), 8000000, 1, 1000000).selectedBitrate);
    }

    @Test
    public void stepsDownOnASlowMeasureAndBacksOffBeforeGoingUpAgain() {
        BitrateSelector selector = new BitrateSelector(null, variants(), 8000000, 0, 1000000);
        selector.initialSelection = false;

        // Starting from 800000, a 600000 measure asks for a lower variant, pending at index 1. The
        // test then makes that variant current by hand.
        assertTrue(selector.isSwitchNeeded("seg.ts", 600000));
        assertEquals(1, selector.pendingIndex);
        selector.currentIndex = 1;

        // The audio-only variant below is never a step down.
        selector.pendingIndex = -1;
        // Only the audio-only variant lies below now, and it is not chosen, so nothing becomes
        // pending.
        assertFalse(selector.isSwitchNeeded("seg.ts", 100000));
        assertEquals(-1, selector.pendingIndex);

        // 800000 was left once, so the first fast measure is refused and the second accepted.
        assertFalse(selector.isSwitchNeeded("seg.ts", 1000000));
        assertTrue(selector.isSwitchNeeded("seg.ts", 1000000));
        assertEquals(2, selector.pendingIndex);
    }
}
