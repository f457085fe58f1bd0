/*
 * A Runnable that defers a shutdown: run passes the stored code and detail to the owner's
 * shutdownImpl and drops its boolean result.
 */
package app.net;

public final class ShutdownCall implements Runnable {

    final ComponentBase owner;

    private final int status;

    private final Object detail;


    @Override
    final public void run() {
        owner.shutdownImpl(status, detail);
    }

    @Override
    final public String toString() {
        return "arShutdown(" + detail + ") on " + owner;
    }

    ShutdownCall(ComponentBase owner, int code, Object detail) {
        this.owner = owner;
        this.status = code;
        this.detail = detail;
    }
}
