/*
 * Tagged stop cause under tag key 40004 whose tag value is the reason itself. It holds an
 * arbitrary value, and the value's toString is the reason's text. chain and withCause wrap reasons
 * in ChainedStopReason, and root() unwinds such chains.
 */
package app.net;

public class StopReason implements Tagged {
    public static final StopReason STOP = new StopReason("Stop called");
    public static final StopReason SHUTDOWN_STOP = new StopReason("SHUTDOWN_STOP_CALLED");
    final Object value;

    private static Object classOf(Callback callback) {
        // A null callback is recorded as the string "(null)" and any other as its Class, which
        // ChainedStopReason prints by name.
        return callback == null ? "(null)" : callback.getClass();
    }

    private StopReason(Object value) {
        this.value = value;
    }

    public StopReason(String message) {
        this((Object)message);
    }

    public static StopReason withCause(Callback callback, Object value) {
        return new ChainedStopReason((String)null, classOf(callback), value);
    }

    StopReason(Object value, byte flag) {
        this(value);
    }

    public final StopReason chain(String label, Callback callback) {
        return new ChainedStopReason(label, classOf(callback), this);
    }

    @Override
    public final int getTagKey() {
        return 40004;
    }

    @Override
    public String toString() {
        return this.value.toString();
    }

    final Object root() {
        Object current;
        // The walk starts at value, not at this. Example: STOP.chain("a", x).chain("b", y).root()
        // passes the inner chained reason and stops at STOP.
        for(current = this.value; current instanceof ChainedStopReason; current = ((ChainedStopReason)current).value) {
        }

        return current;
    }

    @Override
    public final Object getTagValue() {
        return this;
    }

    StopReason withValue(Object value) {
        return new StopReason(value);
    }

    public static final StopReason of(Object value) {
        // Cause and value are the same object, which writeTo prints as "(just stop)".
        return new ChainedStopReason((String)null, value, value);
    }
}
