/*
 * Releasable subtype that declares no members of its own.
 */
package app.net;

public interface Marker extends Releasable
{
}
