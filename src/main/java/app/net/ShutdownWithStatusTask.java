/*
 * A Runnable that shuts the owner down with another component's status by handing status and label
 * to owner.takeOverStatus. The public constructor sets reason to null, so run skips the log line.
 */
package app.net;

public final class ShutdownWithStatusTask implements Runnable {

    final ComponentBase owner;

    private final String reason;

    private final Status status;

    private final String label;


    @Override
    final public void run() {
        if (this.reason != null) {
            Log.logMessage("Shutsdown " + owner + " because " + status + " shutdown with status " + status.getMessage(), 15, this.reason);
        }

        owner.takeOverStatus(status, label);
    }

    public ShutdownWithStatusTask(ComponentBase owner, Status status, String label) {
        this.owner = owner;
        this.reason = null;
        this.status = status;
        this.label = label;
    }

    @Override
    final public String toString() {
        return "arShutdownWithStatusOf(" + status + ") on " + owner;
    }
}
