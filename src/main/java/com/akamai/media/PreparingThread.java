package com.akamai.media;

import com.akamai.utils.Utils;

import java.io.IOException;
import java.net.URL;

/**
 * Background task which resolves the server host of the native player's streaming URL.
 */
final class PreparingThread extends Thread {
	final VideoPlayerViewNativeBasic player;

	PreparingThread(VideoPlayerViewNativeBasic player) {
		this.player = player;
	}

	@Override
	public final void run() {
		URL url = resolve(player.streamUrl);
		if (url != null) {
			player.serverIp = url.getHost();
			player.serverPort = url.getPort();
		}
	}

	/**
	 * The streaming URL with its host resolved to an address. Name lookup blocks, so it runs on
	 * these threads. On failure it is null, and serverIp and serverPort keep their previous values.
	 */
	static URL resolve(String streamUrl) {
		try {
			return Utils.resolveHostToIp(new URL(streamUrl));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
