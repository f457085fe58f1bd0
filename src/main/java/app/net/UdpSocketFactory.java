package app.net;

/**
 * UDP factory that only holds a delegate; toString names it in logs.
 */
public final class UdpSocketFactory implements UdpFactory {

	final PositionHandler delegate;

	@Override
	public final String toString() {
		return "UDPSocketFactory from " + delegate;
	}

	public UdpSocketFactory(PositionHandler pos) {
		delegate = pos;
	}
}
