/*
 * Drives reading on a SocketHandler through a ReadPump. Its read and write states and options
 * buffer are exposed to package code through static accessors. It shuts down along with its
 * socket.
 */
package app.net;

import app.buffer.OctoBuffer;

public final class ReadResult extends HandlerHolder {
    private final Action readHandler = new ReadPump(this);
    private final SocketHandler owner;
    OctoBuffer options;
    private int readState;
    private int writeState;

    static SocketHandler getOwner(ReadResult result) {
        return result.owner;
    }

    static int getReadState(ReadResult result) {
        return result.readState;
    }

    static void setWriteState(ReadResult result, int state) {
        result.writeState = state;
    }

    static OctoBuffer getOptions(ReadResult result) {
        return result.options;
    }

    static int getWriteState(ReadResult result) {
        return result.writeState;
    }

    static void setReadState(ReadResult result, int state) {
        result.readState = state;
    }

    /**
     * Forwards the code to shutdownWithCode and returns that result.
     */
    static boolean applyResult(ReadResult result, int state) {
        return result.shutdownWithCode(state);
    }

    @Override
    protected final void onRun() {
        // The pump runs once right away. Only if the task is still active afterwards does it
        // become the socket's read handler and the target of the socket's ConnectionTask.
        this.readHandler.perform();
        if (this.isActive()) {
            SocketHandler owner = this.owner;
            Action handler = this.readHandler;
            owner.addHandler(handler);
            ConnectionTask task = this.getOrCreate(owner);
            task.target = handler;
        }

    }

    private ReadResult(SocketHandler owner, OctoBuffer readBuffer) {
        super(owner.getComponent());
        this.owner = owner;
        this.options = readBuffer;
        this.readState = 2;
        this.writeState = 2;
        // Ends when its socket does.
        this.shutdownLater(owner);
    }

    public ReadResult(SocketHandler owner) {
        this(owner, new OctoBuffer(2, (byte) 0));
    }
}
