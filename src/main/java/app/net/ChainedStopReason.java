/*
 * StopReason that also carries a label and a cause. writeTo prints "..", then the label if any,
 * then the cause as a class name, as "(just stop)" when the cause is the very object held as
 * value, as "(null)", or as the object itself. toString instead prints "[..]" followed by root(),
 * the first value reached that is not itself chained.
 */
package app.net;

import app.buffer.Appender;
import app.buffer.TextBuilder;
import app.buffer.Transformer;

public final class ChainedStopReason extends StopReason implements Transformer, Encodable {
    final String label;
    final Object cause;

    @Override
    public final void writeTo(Appender out) {
        out.appendNullable("..");
        if (this.label != null) {
            out.appendNullable(this.label);
        }

        if (this.cause instanceof Class) {
            out.appendNullable(((Class)this.cause).getName());
        } else if (this.cause == this.value) {
            out.appendNullable("(just stop)");
        } else if (this.cause == null) {
            out.appendNullable("(null)");
        } else {
            out.appendObject(this.cause);
        }

    }

    ChainedStopReason(String label, Object cause, Object value) {
        super(value, (byte)0);
        this.label = label;
        this.cause = cause;
    }

    @Override
    public final String toString() {
        TextBuilder text = new TextBuilder();
        this.transform(text);
        return text.toString();
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final StopReason withValue(Object value) {
        // Label and cause carry over; only the value is replaced.
        return new ChainedStopReason(this.label, this.cause, value);
    }

    @Override
    public final Appender transform(Appender out) {
        return out.appendNullable("[..]").appendObject(this.root());
    }
}
