package com.akamai.media;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Background task which resolves the server host of the streaming URL using a new thread.
 */
final class ServerResolver extends Thread {
	final VideoPlayerViewHardwareAdvanced player;
	/**
	 * Instantiates a new player server resolver.
	 * 
	 */
	ServerResolver(VideoPlayerViewHardwareAdvanced player) {
		this.player = player;
	}
	/**
	 * Extracts the host from the streaming URL and resolves it to get the server IP address and port.
	 */
	@Override
	public final void run() {
		// Runs on its own thread because name lookup blocks. On failure, serverIp and serverPort
		// keep their previous values.
		try {
			URL url = new URL(player.streamUrl);
			InetAddress address = InetAddress.getByName(url.getHost());
			player.serverIp = address.getHostAddress();
			// URL.getPort() gives -1 when the URL has no explicit port.
			player.serverPort = url.getPort();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}	
}
