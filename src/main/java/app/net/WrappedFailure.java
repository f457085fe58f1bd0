/*
 * Tags a failure value with a status code, and prints the value after the code's description.
 */
package app.net;

public final class WrappedFailure implements Tagged {
    private final int code;
    private final Object value;

    @Override
    public final String toString() {
        String str = StatusMessages.describe(this.code);
        // The check is by reference. When describe returns the value object itself, the
        // description stands alone; otherwise the value follows "{#description}".
        return str != this.value ? "{#" + str + "}" + this.value : str;
    }

    @Override
    public final int getTagKey() {
        return this.code;
    }

    @Override
    public final Object getTagValue() {
        return this.value;
    }

    WrappedFailure(int code, Object failure) {
        this.code = code;
        this.value = failure;
    }
}
