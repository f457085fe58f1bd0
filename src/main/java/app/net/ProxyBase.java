/*
 * Abstract Connector that also implements ChannelHandle and only passes its component up.
 */
package app.net;

public abstract class ProxyBase extends Connector implements ChannelHandle
{
	protected ProxyBase(SyncComponent component) {
		super(component);
	}
}
