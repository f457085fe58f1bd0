/*
 * Keeps calling the channel's write handler until the channel is done or has no handler. Before
 * each call, writeClosed is cleared. A handler that neither sets writeClosed nor is replaced is
 * logged and unset, which ends the loop on the next pass.
 */
package app.net;

public final class WriteLoopTask implements Runnable {
    final NullChannel target;

    @Override
    public void run() {
        while(true) {
            NullChannel channel = this.target;
            boolean invoked = false;
            if (!channel.isDone() && channel.writeHandler != null) {
                Action handler = channel.writeHandler;
                channel.writeClosed = false;
                handler.perform();
                if (!channel.writeClosed && handler == channel.writeHandler) {
                    Log.logMessage("Write handler " + handler + " did not justify invocation for " + channel + " and will be unset", 5, "OSK1");
                    channel.writeHandler = null;
                }

                invoked = true;
            }

            if (!invoked) {
                return;
            }
        }
    }

    WriteLoopTask(NullChannel target) {
        this.target = target;
    }
}
