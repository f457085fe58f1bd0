package com.akamai.media.pipeline;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SpsParserTest {
    /** Writes an SPS bit by bit, then frames it as a NAL unit with its emulation-prevention bytes. */
    private static final class Sps {
        private final StringBuilder bits = new StringBuilder();

        Sps bits(int value, int count) {
            for (int i = count - 1; i >= 0; i--) {
                bits.append((value >> i) & 1);
            }
            return this;
        }

        Sps ue(int value) {
            int code = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(code);
            return bits(0, length - 1).bits(code, length);
        }

        Sps se(int value) {
            return ue(value > 0 ? 2 * value - 1 : -2 * value);
        }

        byte[] nal() {
            bits.append('1');
            while (bits.length() % 8 != 0) {
                bits.append('0');
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.writeBytes(new byte[] {0, 0, 0, 1, 0x67});
            int zeros = 0;
            for (int i = 0; i < bits.length(); i += 8) {
                int b = Integer.parseInt(bits.substring(i, i + 8), 2);
                if (zeros >= 2 && b <= 3) {
                    out.write(3);
                    zeros = 0;
                }
                out.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return out.toByteArray();
        }
    }

    private static SpsParser parse(byte[] nal) {
        SpsParser parser = new SpsParser();
        parser.parse(nal, nal.length);
        return parser;
    }

    @Test
    public void highProfileWithAScalingListIsCroppedToTheDisplayedSize() {
        byte[] nal = new Sps().bits(100, 8).bits(0, 8).bits(40, 8).ue(0)
                .ue(1).ue(0).ue(0).bits(0, 1) // 4:2:0, 8 bits, no bypass
                .bits(1, 1).bits(1, 1).se(-8).bits(0, 7) // one scaling list, at its default
                .ue(0).ue(0).ue(2).ue(4).bits(0, 1) // frame numbers, POC type 0, references
                .ue(119).ue(67).bits(1, 1).bits(1, 1) // 120x68 macroblocks, progressive
                .bits(1, 1).ue(0).ue(0).ue(0).ue(4) // 8 rows cropped at the bottom
                .bits(0, 1).nal();

        SpsParser sps = parse(nal);
        assertEquals(1920, sps.width);
        assertEquals(1080, sps.height);
    }

    @Test
    public void interlacedFieldsWithEmulationPreventionGiveTheFrameSize() {
        // A large POC offset writes long runs of zero bits, which the NAL escapes with 00 00 03.
        byte[] nal = new Sps().bits(77, 8).bits(0, 8).bits(0, 8).ue(0)
                .ue(0).ue(1).bits(0, 1).se(1 << 29).se(0).ue(1).se(-1) // POC type 1
                .ue(2).bits(0, 1)
                .ue(119).ue(33).bits(0, 1).bits(1, 1).bits(1, 1) // 120x34 macroblock pairs, field coded
                .bits(1, 1).ue(0).ue(0).ue(0).ue(2)
                .bits(0, 1).nal();

        SpsParser sps = parse(nal);
        assertEquals(1920, sps.width);
        assertEquals(1080, sps.height);
    }
}
