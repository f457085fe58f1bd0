/*
 * Undoes a takeInput registration. For an exclusive receiver it logs and makes the session the
 * host's listener again; otherwise it removes the receiver from the session's receiver set.
 */
package app.stream;

import app.seldelix.Sequence;

public final class ReceiverRunnable implements Runnable {

    final BaseSession owner;
    private final boolean takeAll;
    private final Sequence receiver;
    public final void run() {
        if (this.takeAll) {
            this.owner.logMessage(new StringBuilder(String.valueOf(this.owner.logName)).append("XmlReceiver is not taking all input anymore.").toString());
            BaseSession.getHost(this.owner).setListener(this.owner);
            return;
        }
        BaseSession.getTimer(this.owner).remove(this.receiver);
    }

    ReceiverRunnable(BaseSession bt, boolean takeAll, Sequence receiver) {
        this.owner = bt;
        this.takeAll = takeAll;
        this.receiver = receiver;
    }
}
