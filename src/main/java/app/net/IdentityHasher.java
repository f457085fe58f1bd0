/*
 * Computes MD5 digests within MessageDigestBase: reset clears the byte counters and loads the four
 * starting words, and transform folds one 16-word block into stateA to stateD. The sine and shift
 * tables are built once, when the class loads.
 */
package app.net;

/**
 * MD5 (RFC 1321): the compression of one block and the initial state, in the frame of
 * MessageDigestBase.
 */
public final class IdentityHasher extends MessageDigestBase {
    /** Rotation amounts, four a round */
    private static final int[] SHIFTS = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};
    /** The sines table: floor(abs(sin(i + 1)) * 2^32) */
    private static final int[] SINES = new int[64];

    static {
        for (int i = 0; i < 64; i++)
            SINES[i] = (int) (long) Math.floor(Math.abs(Math.sin(i + 1)) * 4294967296.0);
    }

    @Override
    public final void reset() {
        this.pendingWord = 0;
        this.byteIndex = 0;
        this.blockIndex = 0;
        this.totalBytes = 0;
        this.stateA = 0x67452301;
        this.stateB = 0xEFCDAB89;
        this.stateC = 0x98BADCFE;
        this.stateD = 0x10325476;
    }

    @Override
    final void transform() {
        int a = this.stateA;
        int b = this.stateB;
        int c = this.stateC;
        int d = this.stateD;
        for (int i = 0; i < 64; i++) {
            // Each group of 16 steps is one round. For example, i = 16 is round 1: word (81 & 15)
            // = 1, shift SHIFTS[4] = 5.
            int round = i >> 4;
            int f;
            int word;
            if (round == 0) {
                f = (b & c) | (~b & d);
                word = i;
            } else if (round == 1) {
                f = (d & b) | (~d & c);
                word = (5 * i + 1) & 15;
            } else if (round == 2) {
                f = b ^ c ^ d;
                word = (3 * i + 5) & 15;
            } else {
                f = c ^ (b | ~d);
                word = (7 * i) & 15;
            }
            int next = b + Integer.rotateLeft(a + f + SINES[i] + this.block[word], SHIFTS[round * 4 + (i & 3)]);
            a = d;
            d = c;
            c = b;
            b = next;
        }
        // Adding back the starting words chains each block onto the ones before.
        this.stateA += a;
        this.stateB += b;
        this.stateC += c;
        this.stateD += d;
    }
}
