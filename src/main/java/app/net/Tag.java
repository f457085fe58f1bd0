/*
 * Marker interface with no members.
 */
package app.net;

public abstract interface Tag {}
