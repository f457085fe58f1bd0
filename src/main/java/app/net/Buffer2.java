/*
 * Base for clock-backed values: getTime reports the subclass's nanoTime, and isAvailable always
 * answers true. runNow runs a task on the calling thread.
 */
package app.net;

public abstract class Buffer2 implements Finishable, TimedValue {
    public static void runNow(RunnableTask runnable) {
        runnable.run();
    }

    @Override
    public final long getTime() {
        return nanoTime();
    }

    @Override
    public abstract long nanoTime();

    @Override
    public final boolean isAvailable() {
        return true;
    }

    public static final BufferProvider DEFAULT_INSTANCE = new DefaultBufferProvider();

}
