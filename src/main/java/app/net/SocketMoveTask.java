/*
 * Moves an open TCP channel to the SocketFactory that the target SyncComponent has for the same
 * host, in two runs of the same object. The first run checks the destination, queues itself with
 * it, and parks the channel's close task on the source's pending list. The second run schedules
 * that task, rewraps the channel in a new TcpSocketHandler and hands it to the callback. Every
 * failure path instead hands the callback a NullChannel.
 */
package app.net;

import app.buffer.OctoBuffer;
import app.buffer.Runnables;
import java.io.IOException;
import java.util.Objects;

public final class SocketMoveTask implements Runnable {
    final TcpSocketHandler wrapper;
    private final SyncComponent source;
    private final ResponseListener callback;
    private final OctoBuffer buffer;
    boolean firstAttempt;
    final Runnable pendingWork;

    @Override
    public void run() {
        TcpSocketHandler moved = null;
        // The destination is looked up again on each run, so the queue check also guards the
        // second run.
        SocketFactory destination = (SocketFactory)this.source.getOrCreate(this.wrapper.factory.host);
        if (destination == null) {
            Log.logMessage("Move failed: Dest factory is null. Src is " + this.wrapper.factory.channelQueue, 10, "TcpSel");
            this.fail();
        } else if (destination.channelQueue != this.wrapper.factory.channelQueue) {
            Log.logMessage("Cannot move from " + this.wrapper.factory.channelQueue + " to " + destination.channelQueue, 5, "TcpSel");
            this.fail();
        } else if (this.firstAttempt) {
            // Clearing firstAttempt after enqueueing makes the next run take the final branch.
            SocketFactory.enqueue(destination, this);
            this.firstAttempt = false;
            SyncComponent component = this.source;
            Runnable work = this.pendingWork;
            component.checkThread();
            component.cfHolder.pending.add(work);
        } else {
            this.source.scheduleNow(this.pendingWork);

            try {
                // Passing true re-reads both endpoints from the channel for the new handler.
                moved = new TcpSocketHandler((SocketFactory)Objects.requireNonNull(destination), this.wrapper.channel, true);
            } catch (IOException e) {
                Log.log(e, "Move failed: could not create new socket wrapper", 12, "TcpSel");
                this.fail();
                return;
            }

            this.callback.receive(this.buffer, moved);
        }

    }

    private void fail() {
        // The channel is released before the callback learns of the failure; the NullChannel keeps
        // the old local address and remote config.
        this.wrapper.channel.release();
        ResponseListener listener = this.callback;
        OctoBuffer data = this.buffer;
        SyncComponent component = this.source;
        Tagged reason = CommonResults.INTERNAL_ERROR;
        Endpoint local = this.wrapper.localAddress;
        Address2 localAddress = new Address2(local);
        ProtocolFactory remote = this.wrapper.getConfig();
        listener.receive(data, new NullChannel(component, reason, localAddress, remote));
    }

    SocketMoveTask(TcpSocketHandler wrapper, SyncComponent source, ResponseListener callback, OctoBuffer buffer) {
        this.wrapper = wrapper;
        this.source = source;
        this.callback = callback;
        this.buffer = buffer;
        this.firstAttempt = true;
        this.pendingWork = Runnables.closeTask(wrapper.channel);
    }
}
