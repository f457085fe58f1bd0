/*
 * Picks the TCP or UDP socket factory for a configuration. useJavaSockets decides once per process
 * and caches the answer in static fields. Each create method then gets its factory from
 * CollectionDebug and logs the result, which may be null.
 */
package app.net;

import app.buffer.ValueParser;
import app.platform.PlatformFactory;
import app.text.xml.XmlNode;
import app.util.CollectionDebug;

public final class SocketFactory2 {

	 private static boolean useJava;
     private static boolean javaSocketsChecked;

	public static Factory createTcpFactory(XmlNode root) {
		Factory result;

		if (useJavaSockets(root)) {

			result = CollectionDebug.getFactory();
			// A missing factory is logged, the platform layer is loaded, and null is returned.
			if (result == null) {
				Log.logMessage("We want to use "
					+ "Java TCP sockets but they are not available",
					15, "Factory"
				);
				PlatformFactory.load();
				result = null;
			}

		} else {
			PlatformFactory.load();
			Log.logMessage("We want to use "
				+ "platform TCP sockets but they are not available",
				15, "Factory"
			);

			result = CollectionDebug.getFactory();
		}

		Log.logMessage("TCP factory is " + result, 15, "Factory");
		return result;
	}

	private static boolean useJavaSockets(XmlNode root) {
		// After the first call the configuration is not read again, so a different root passed
		// later has no effect.
		if (javaSocketsChecked) {
			return useJava;

		} else {

			PlatformFactory.load();

            // Java sockets are the default; a UseJavaSockets entry in root overrides it.
            useJava = true;

			if (root.hasEntity("UseJavaSockets")) {
				useJava = ValueParser.getBoolean(root, "UseJavaSockets", useJava);

				Log.logMessage("Config says UseJavaSockets=" + useJava,
					15, "Factory"
				);
			}

			javaSocketsChecked = true;
			return useJava;
		}
	}

	public static UdpFactory createUdpFactory(XmlNode root, int port) {

		UdpFactory result;

		if (useJavaSockets(root)) {

			result = CollectionDebug.lookup(root, port);

			if (result == null) {

				Log.logMessage("We want to use "
					+ "Java UDP sockets but they are not available",
					15, "Factory"
				);

                PlatformFactory.load();
                result = null;
			}

		} else {

			PlatformFactory.load();
			Log.logMessage("We want to use "
				+ "platform UDP sockets but they are not available",
				15, "Factory"
			);

			result = CollectionDebug.lookup(root, port);
		}

		Log.logMessage("UDP factory is " + result, 15, "Factory");
		return result;
	}

}
