/*
 * Feeds TsExtractor two identical raw ADTS frames with no transport stream around them. It checks
 * the track format's channel count and sample rate, that the input counts as on-demand, and that
 * the first read returns exactly one frame's bytes.
 */
package com.akamai.media.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TsExtractorTest {
    @Test
    public void rawAdtsAudioGivesItsChannelsAndRateAndFrames() {
        // Two AAC-LC frames at 48 kHz with channel configuration 6 (5.1), whose top bit sits in the third byte.
        byte[] frame = {(byte) 0xFF, (byte) 0xF1, 0x4D, (byte) 0x80, 0x01, (byte) 0x7F, (byte) 0xFC, 1, 2, 3, 4};
        byte[] input = new byte[2 * frame.length];
        System.arraycopy(frame, 0, input, 0, frame.length);
        System.arraycopy(frame, 0, input, frame.length, frame.length);
        TsExtractor extractor = new TsExtractor();

        extractor.setInput(input);
        MediaFormat format = extractor.getTrackFormat(2);

        assertTrue(extractor.isVOD());
        assertEquals(6, format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        assertEquals(48000, format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        ByteBuffer sample = ByteBuffer.allocate(64);
        // The 64-byte buffer could hold both 11-byte frames, so a read of 11 bytes shows that one
        // sample is one frame.
        assertEquals(frame.length, extractor.readSampleData(sample));
    }
}
