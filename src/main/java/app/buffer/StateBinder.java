package app.buffer;

/**
 * Installs the decoder found by an encoding detector as the reader of a state.
 */
public final class StateBinder extends EncodingDetector {

    /**
     * Installs the given decoder as the reader of the triggered state.
     * 
     * @param next the decoder to install
     */
    @Override
    protected final void attach(final CharDecoder next) {
        // Overwrites whatever reader the bound state held; the binder keeps no other reference to
        // the decoder.
        this.state2.reader = next;
    }

    /**
     * Constructs a binder for the given state.
     * 
     * @param state the state to bind
     * @param next the next stage
     */
    StateBinder(final SourceReader state, final EncodingDetector next) {
        super(next);
        this.state2 = state;
    }

    /** Triggered state. */
    final SourceReader state2;
}
