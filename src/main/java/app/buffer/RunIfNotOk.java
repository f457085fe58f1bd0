package app.buffer;

import app.net.Route;

/**
 * Runs the task only when the route did not end well.
 */
final class RunIfNotOk implements Runnable {
    RunIfNotOk(Route route, Runnable task) {
        this.route = route;
        this.task = task;
    }

    @Override
    public final void run() {
        if (!route.isOk())
            task.run();
    }

    private final Route route;
    private final Runnable task;
}
