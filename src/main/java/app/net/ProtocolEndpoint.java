/*
 * Combines Route and EndpointRole without adding any members.
 */
package app.net;

public interface ProtocolEndpoint extends Route, EndpointRole
{
}
