/*
 * Holds a byte state guarded by a lock and schedules close and listener-setting tasks on the
 * engine component's main thread.
 */
package app.stream;

import app.stream.api.ProblemListener;

public abstract class SessionControl {

    private byte state;
    protected abstract StreamPlayer getEngine();
    private final Object lock;

    public final void closeSession() {
        getEngine().component.scheduleMT(new CloseTask(this));
    }

    protected void reportEvent(ProblemListener e) {
        getEngine().component.scheduleMT(new SetProblemListenerTask(this, e));
    }

    protected final void setState(byte state) {
        updateState((byte) -1, state);
    }

    /**
     * Works as a compare-and-set under the lock. An old value of -1 sets the state without
     * condition; otherwise the state changes only when it equals old. For example, state 4 with
     * updateState(4, 2) becomes 2, while state 3 stays 3.
     */
    protected final void updateState(byte old, byte state) {
        synchronized (this.lock) {
            if (old != ((byte) -1) && old != this.state) {
            } else if (this.state != state) {
                this.state = state;
            }
        }
    }

    protected SessionControl() {
        this.state = (byte) 0;
        this.lock = new Object();
    }
}
