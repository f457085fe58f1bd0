/*
 * Subtype of Listener that adds no members of its own.
 */
package app.net;

public interface SocketListener extends Listener {

}
