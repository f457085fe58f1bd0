package app.net;

import app.buffer.BufferReader;

/**
 * Copies the bytes of a source into a sink whenever the sink can take them. Once the source is
 * empty the pipe ends Ok, unless its kind is 10006 (paused): then it waits for the next flush.
 * The pipe ends when its sink does.
 */
public final class Pipe extends LifecycleTask implements Action {
    private final ConnectionSink sink;
    private final BufferReader source;
    /** 10006 keeps the pipe open when its source is empty */
    public int kind = 10000;

    public Pipe(ConnectionSink sink, BufferReader source, byte unused) {
        super(sink.getComponent());
        this.sink = sink;
        this.source = source;
    }

    @Override
    protected void onRun() {
        shutdownLater(sink);
        flush();
    }

    /**
     * Writes what the sink takes now; the rest waits until the sink is writable.
     */
    public void flush() {
        if (statusCode != 10003)
            perform();
    }

    @Override
    public void perform() {
        if (!isActive())
            return;
        sink.write(source);
        if (!source.isEmpty()) {
            sink.setWriteHandler(this);
        } else {
            sink.clearWriteHandler(this);
            if (kind != 10006)
                shutdownWithCode(40001);
        }
    }

    public void stop() {
        close();
    }

    @Override
    public String toString() {
        return "Pipe to " + sink;
    }
}
