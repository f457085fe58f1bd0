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
		// Name lookup blocks, so it runs here. On failure, serverIp and serverPort keep their
		// previous values.
		try {
			URL url = new URL(player.streamUrl);
			player.serverIp = Utils.resolveHostToIp(url).getHost();
			player.serverPort = url.getPort();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
