/*
 * UdpFactory that wraps a Releasable delegate and names it in toString.
 */
package app.net;

public final class UdpSocketFactory implements UdpFactory {

	final Releasable delegate;

	@Override
	public final String toString() {
		return "UDPSocketFactory from " + delegate;
	}

	public UdpSocketFactory(Releasable pos) {
		delegate = pos;
	}
}
