package app.net;

/**
 * A reason wrapped in one more layer; depthOf counts the layers. It keeps the wrapped reason's key.
 */
final class WrappedResult implements Tagged {
    private final Object inner;

    WrappedResult(Object inner) {
        this.inner = inner;
    }

    static int depthOf(Object value) {
        int depth = 0;
        for (; value instanceof WrappedResult wrapped; value = wrapped.inner) {
            depth++;
        }
        return depth;
    }

    @Override
    public int getTagKey() {
        return inner instanceof Tagged tagged ? tagged.getTagKey() : 40099;
    }

    @Override
    public Object getTagValue() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(inner);
    }
}
