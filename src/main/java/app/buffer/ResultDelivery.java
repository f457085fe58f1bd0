package app.buffer;

import app.net.Callback;
import app.net.Route;
import app.net.StopReason;

/** No stack or context is needed to route a result back to its originator */
public final class ResultDelivery implements Runnable {
    private final Route source;
    private final Callback target;

    ResultDelivery(Route source, Callback target) {
        this.source = source;
        this.target = target;
    }
    
    public final void run() {
        Object result = source.getResult();
        // A null result is reported as a plain STOP, so the target gets exactly one call per run.
        if (result != null)
            target.accept(StopReason.withCause(source, result));
        else
            target.accept(StopReason.withCause(source, StopReason.STOP));
    }
}
