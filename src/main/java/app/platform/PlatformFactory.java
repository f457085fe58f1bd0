package app.platform;

/**
 * The platform the engine runs on.
 */
public final class PlatformFactory {
    private static final PlatformFactory INSTANCE = new PlatformFactory();

    public static PlatformFactory getInstance() {
        return INSTANCE;
    }

    /** A seed for random generators that differs from run to run */
    public long seed() {
        return System.nanoTime() ^ System.currentTimeMillis();
    }
}
