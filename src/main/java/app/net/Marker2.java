package app.net;

/**
 * Marker interface that adds no members to Marked.
 */
public abstract interface Marker2 extends Marked
{
}
