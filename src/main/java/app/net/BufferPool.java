/*
 * Hands out reusable 64 KiB byte arrays under one monitor and takes them back by identity. acquire
 * tries slot 0 first, then scans for a free slot, and when none is free it doubles both parallel
 * arrays and returns the first new slot. release clears the flag of the matching slot. buffers and
 * inUse keep equal length, and a slot's flag stays true while a caller holds its array.
 */
package app.net;

public final class BufferPool {
    private final WaitableMonitor lock;
    private byte[][] buffers;
    private boolean[] inUse;
    private final int bufferSize;

    public final byte[] acquire() {
        synchronized(this.lock) {
            int index;
            int oldLength;
            int copyIndex;
            // Slot 0 is allocated in the constructor, so this fast path never needs to create an
            // array.
            if (this.inUse[0]) {
                for(index = 1; index < this.buffers.length; ++index) {
                    if (!this.inUse[index]) {
                        this.inUse[index] = true;
                        // Slots added by growth start null and get their array the first time they
                        // are handed out.
                        if (this.buffers[index] == null) {
                            this.buffers[index] = new byte[this.bufferSize];
                        }

                        return this.buffers[index];
                    }
                }

                // every buffer is taken: double the pool
                oldLength = this.buffers.length;
                Log.logMessage("Expands buffer pool size from " + this.buffers.length + " to " + this.buffers.length * 2, 15, "BufPool");
                byte[][] expanded = new byte[this.buffers.length * 2][];
                // The fresh flag array starts all false. Marking every old slot as taken is
                // correct because this point is only reached when all of them were busy. Example:
                // four busy slots grow to eight, slot 4 is returned, and slots 5 to 7 stay free
                // and null.
                this.inUse = new boolean[this.inUse.length * 2];

                for(copyIndex = 0; copyIndex < this.buffers.length; ++copyIndex) {
                    expanded[copyIndex] = this.buffers[copyIndex];
                    this.inUse[copyIndex] = true;
                }

                this.buffers = expanded;
                this.inUse[oldLength] = true;
                this.buffers[oldLength] = new byte[this.bufferSize];
                return this.buffers[oldLength];
            } else {
                this.inUse[0] = true;
                return this.buffers[0];
            }
        }
    }

    private BufferPool(byte flag) {
        this.lock = WaitableMonitor.create(this);
        this.buffers = new byte[1][];
        this.inUse = new boolean[1];
        this.bufferSize = 65536;
        this.buffers[0] = new byte[65536];
    }

    public final void release(byte[] buffer) {
        synchronized(this.lock) {
            int index;
            // Matching is by reference, so only the exact array that acquire returned frees its
            // slot.
            if (this.buffers[0] == buffer) {
                this.inUse[0] = false;
            } else {
                for(index = 1; index < this.buffers.length; ++index) {
                    if (this.buffers[index] == buffer) {
                        this.inUse[index] = false;
                        return;
                    }
                }

                // A buffer that belongs to no slot is reported through Assert.fail.
                Assert.fail("octoshape.socket2.BufferPool.java(BufferPool.java:80)");
            }
        }
    }

    public BufferPool() {
        this((byte)0);
    }
}
