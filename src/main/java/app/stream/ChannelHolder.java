/*
 * Holds a counter together with the play session it belongs to.
 */
package app.stream;

public final class ChannelHolder {

    int count;
    final PlaySession parent;

    public ChannelHolder(PlaySession sess) {
        this.parent = sess;
    }
}
