/*
 * Replacement for the streaming SDK's stream handle (not held): it holds the engine's stream.
 */
package b.c.a;

import app.stream.StmpStream;

public final class d {

    public final StmpStream a;

    d(StmpStream stream) {
        this.a = stream;
    }
}
