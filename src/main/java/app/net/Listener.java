/*
 * ResponseListener subtype that declares no members of its own.
 */
package app.net;

public interface Listener extends ResponseListener
{
}
