package app.net;

/**
 * Provides the engine clock: a Buffer2 that reads the engine time and needs no start.
 */
final class DefaultBufferProvider implements BufferProvider {
    @Override
    public Buffer2 provide() {
        return new Buffer2() {
            @Override
            public long nanoTime() {
                return SystemClock.currentTime();
            }

            @Override
            public void begin() {
            }
        };
    }
}
