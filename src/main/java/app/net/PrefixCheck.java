/*
 * Runs after the prefix read started by PrefixedConnectingStream. A failed read closes the stream
 * and shuts the owner down with the read's status. Otherwise the first short is compared with the
 * owner's prefix. A match hands the stream to owner.connect, a mismatch is logged and shuts the
 * owner down with 40104, and a buffer too short ends with 40025.
 */
package app.net;

import app.buffer.EndOfBufferException;

public final class PrefixCheck implements Runnable {

    final PrefixedConnectingStream owner;

    private final ReadResult reader;

    private final ConnectionSink stream;


    @Override
    final public void run() {
        if (!reader.isOk()) {
            // Every failure path closes the stream before the owner is shut down.
            stream.close();
            PrefixedConnectingStream.shutdownWithStatus(owner, reader, "readprefix");
        } else {
            try {
                short val = reader.options.readShort2();

                // The short is widened to int before comparing. A prefix of -100 matches the short
                // -100, but 65436, the same 16 bits, never matches.
                if (val != PrefixedConnectingStream.getPrefix(owner)) {
                    Log.logMessage("Aborting " + stream + ": sent prefix " + PrefixedConnectingStream.getPrefix(owner) + ", but received " + val, 15, "socksys");
                    stream.close();
                    PrefixedConnectingStream.shutdownWithCode(owner, 40104);
                } else {
                    owner.connect(stream);
                }
            } catch (EndOfBufferException eofexception) {
                Log.log(eofexception, "This can't happen", 5, "socksys");
                stream.close();
                PrefixedConnectingStream.shutdownWithCode(owner, 40025);
            }
        }
    }

    PrefixCheck(PrefixedConnectingStream owner, ReadResult reader, ConnectionSink stream) {
        this.owner = owner;
        this.reader = reader;
        this.stream = stream;
    }
}
