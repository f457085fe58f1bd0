/*
 * Checks that OctoBuffer keeps byte order through wrap-around and growth, and that a read past the
 * end raises EndOfBufferException without consuming bytes.
 */
package app.buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class OctoBufferTest {

    @Test
    public void bytesKeepTheirOrderAcrossWrapAroundAndGrowth() throws Exception {
        OctoBuffer buffer = new OctoBuffer(10);
        buffer.hash(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        assertEquals(1, buffer.readByte());
        buffer.skip(5);
        // Two bytes left at the end of the array; the int and the short wrap to its start.
        buffer.writeInt(0x11223344);
        buffer.writeShort(0x5566);
        assertTrue(buffer.isWrapped());
        // Growing while wrapped unwraps the bytes in order.
        buffer.writeLong(0x0102030405060708L);
        // The oldest bytes come out first: 7 and 8 read big-endian as 0x0708, then the wrapped int
        // and short.
        assertEquals(0x0708, buffer.readShort2());
        assertEquals(0x11223344, buffer.readInt3());
        assertEquals(0x5566, buffer.readShort2());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, buffer.toByteArray());
        // 22 is 1 read + 5 skipped + 2 + 4 + 2, plus the 8 bytes toByteArray returns.
        assertEquals(22, buffer.getTotalRead());
    }

    @Test
    public void readingPastTheEndRaisesEndOfBuffer() throws Exception {
        OctoBuffer buffer = new OctoBuffer(new byte[] {1, 2, 3}, (byte) 0);
        buffer.readShort2();
        try {
            buffer.readShort2();
            fail();
        } catch (EndOfBufferException expected) {
            // The failed read consumed nothing: the one byte left stays available.
            assertEquals(1, buffer.available());
        }
        buffer.readByte();
        try {
            // After the last byte is read, readInt2 fails on the empty buffer.
            buffer.readInt2();
            fail();
        } catch (EndOfBufferException expected) {
            assertTrue(buffer.isEmpty());
        }
    }
}
