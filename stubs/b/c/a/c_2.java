/*
 * Replacement for the streaming SDK's system holder (not held): the engine's facade, and the
 * launcher's socket source that the front end opens the facade with.
 */
package b.c.a;

import app.stream.StreamFacade;
import app.stream.api.SocketSource;

public final class c_2 {

    public final StreamFacade a;
    public final SocketSource b_3;

    public c_2(StreamFacade facade, SocketSource launcher) {
        this.a = facade;
        this.b_3 = launcher;
    }

    /** A new stream of the link, in its handle */
    public d a(String link) {
        return new d(a.createStream(link));
    }
}
