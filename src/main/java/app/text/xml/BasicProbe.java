/*
 * Supplies the probe services shared by the JVM-specific probes: stack traces written to an
 * Appender, and factories for UDP and TCP transports.
 */
package app.text.xml;

import app.net.Factory;
import app.net.NioTransport;
import app.net.TcpSocketFactory;
import app.net.UdpBufferConfig;
import app.net.UdpFactory;
import app.net.UdpSocketFactory;
import app.buffer.Appender;
import app.buffer.BufferWriter;
import app.text.xml.XmlNode;

import java.io.PrintWriter;

/**
 * code common to the JDK 1.5 and the android probes.
 *
 */
public class BasicProbe extends RuntimeProbe {

	@Override
	public final void writeStackTrace(Appender bwapp,Throwable e) {
		// Autoflush is off, so the flush after printing is what pushes the trace into the
		// appender.
		PrintWriter pw = new PrintWriter(new BufferWriter(bwapp),false);
		e.printStackTrace(pw);
		pw.flush();
	}
	@Override
	public final UdpFactory contextFor(XmlNode in, int offset) {
		return new UdpSocketFactory(new UdpBufferConfig(in, offset));
	}
	
	@Override
	public final Factory reporter() {
		// Each call builds a new factory over a new transport.
		return new TcpSocketFactory(new NioTransport());
	}
}
