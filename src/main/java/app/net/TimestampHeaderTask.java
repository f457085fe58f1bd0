/*
 * Builds a byte array from the target queue's clock and the captured payload. It stores the array
 * as the target context's config, wrapped in a ByteArrayValue.
 */
package app.net;

import app.buffer.ByteArrayValue;
import app.buffer.OctoBuffer;

public final class TimestampHeaderTask implements RunnableTask {
    final RuntimeContext target;
    private final byte[] payload;

    @Override
    public void run() {
        RuntimeContext context = this.target;
        byte[] data = this.payload;
        // The queue's nanoTime supplies the timestamp, not the system clock.
        long timestamp = this.target.queue.nanoTime();
        // marker 3, then the low 40 bits of the timestamp (little-endian), then the payload
        OctoBuffer buffer = new OctoBuffer();
        buffer.hash(3);
        buffer.hash((byte)(int)(timestamp & 0xffL));
        buffer.hash((byte)(int)(timestamp >> 8 & 0xffL));
        buffer.hash((byte)(int)(timestamp >> 16 & 0xffL));
        buffer.hash((byte)(int)(timestamp >> 24 & 0xffL));
        buffer.hash((byte)(int)(timestamp >> 32 & 0xffL));
        buffer.hash(data);
        // copy the ring buffer contents into a flat array
        byte[] bytes = new byte[buffer.size];
        // Example: a 16-byte array with start 12 and size 10 gives firstPart 4, then 6 more bytes
        // are taken from index 0.
        int firstPart = Math.min(buffer.data.length - buffer.start, buffer.size);
        System.arraycopy(buffer.data, buffer.start, bytes, 0, firstPart);
        // No second copy is made when the contents do not wrap.
        if (firstPart != buffer.size) {
            System.arraycopy(buffer.data, 0, bytes, firstPart, buffer.size - firstPart);
        }

        context.config = new ByteArrayValue(bytes);
    }

    TimestampHeaderTask(RuntimeContext target, byte[] payload) {
        this.target = target;
        this.payload = payload;
    }
}
