/*
 * Joins EssentialMarker and Executable into one type with no members of its own.
 */
package app.net;

public interface Shutdownable extends EssentialMarker, Executable {

}
