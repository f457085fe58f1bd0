/*
 * Marker interface adding nothing beyond ProtocolEndpoint.
 */
package app.net;

public interface PrefixAware extends ProtocolEndpoint
{
}
