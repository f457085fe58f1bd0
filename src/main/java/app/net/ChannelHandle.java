/*
 * Gives a MarkerName the channel-handle type without adding any members.
 */
package app.net;

public interface ChannelHandle extends MarkerName
{
}
