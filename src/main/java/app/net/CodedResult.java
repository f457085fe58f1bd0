/*
 * Pairs a status code with a message. The code is the tag key, the object itself is the tag value,
 * and the message is its string form.
 */
package app.net;

public final class CodedResult implements Tagged {
    private final int code;
    private final String message;

    @Override
    public final int getTagKey() {
        return this.code;
    }

    @Override
    public final Object getTagValue() {
        return this;
    }

    @Override
    public final String toString() {
        return this.message;
    }

    CodedResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
