package app.net;

/**
 * A component's lock and idler: time comes from the application context, waits are on this
 * monitor and isFinished wakes them.
 */
final class DefaultShutdownSource extends TimedMonitor {
    private final ApplicationContext owner;

    DefaultShutdownSource(ApplicationContext owner) {
        this.owner = owner;
    }

    @Override
    public long getTimestamp() {
        return owner.getTimestamp();
    }

    @Override
    public boolean waitFor(long timeout) {
        waitFor2(timeout);
        return true;
    }

    @Override
    public synchronized boolean isFinished() {
        notifyAll();
        return true;
    }
}
