/*
 * Marker interface that adds no members to Scheduler.
 */
package app.net;

public interface EssentialMarker extends Scheduler {
}
