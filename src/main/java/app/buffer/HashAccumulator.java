package app.buffer;

/**
 * Jenkins-style hash of a run of ints: values fill a, b and c in turn, and each full block of
 * three is mixed into them. result() mixes in a partial last block and gives c.
 */
public final class HashAccumulator {
    public int a = 0x9e3779b9;
    public int b = 0x9e3779b9;
    public int c = 0;
    /** Values in the current block that are not mixed in yet, 0 to 2 */
    public int pending;

    public final void add(int value) {
        if (pending == 0)
            a += value;
        else if (pending == 1)
            b += value;
        else
            c += value;
        if (++pending == 3)
            finishBlock();
    }

    public final void add(long value) {
        add((int) (value >>> 32));
        add((int) value);
    }

    public final void finishBlock() {
        mix();
        pending = 0;
    }

    public final void mix() {
        a -= b; a -= c; a ^= c >>> 13;
        b -= c; b -= a; b ^= a << 8;
        c -= a; c -= b; c ^= b >>> 13;
        a -= b; a -= c; a ^= c >>> 12;
        b -= c; b -= a; b ^= a << 16;
        c -= a; c -= b; c ^= b >>> 5;
        a -= b; a -= c; a ^= c >>> 3;
        b -= c; b -= a; b ^= a << 10;
        c -= a; c -= b; c ^= b >>> 15;
    }

    public final int result() {
        if (pending != 0)
            finishBlock();
        return c;
    }

    public static int mixHash(int first, int second) {
        HashAccumulator hash = new HashAccumulator();
        hash.add(first);
        hash.add(second);
        return hash.result();
    }
}
