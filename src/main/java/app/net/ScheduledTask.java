/*
 * Marker interface adding nothing to Callback.
 */
package app.net;

public interface ScheduledTask extends Callback
{
}
