package app.platform;

/**
 * The platform the engine runs on.
 */
public final class PlatformFactory {
    private static final PlatformFactory INSTANCE = new PlatformFactory();

    public static PlatformFactory getInstance() {
        return INSTANCE;
    }

    /** Sleeps the calling thread; an interrupt ends the sleep early */
    public void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Prepares the ending of a child process; this platform needs nothing */
    public void prepare() {
    }

    /** Loads the platform's own socket support; this platform has none beyond Java's */
    public static void load() {
    }

    /** Prepares a new engine thread; this platform needs nothing */
    public static void init() {
    }

    /** A seed for random generators that differs from run to run */
    public long seed() {
        return System.nanoTime() ^ System.currentTimeMillis();
    }
}
