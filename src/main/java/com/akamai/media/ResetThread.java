package com.akamai.media;

import com.akamai.utils.Utils;

import java.io.IOException;
import java.net.URL;

/**
 * Background task which resolves the server host of the hardware player's streaming URL.
 */
final class ResetThread extends Thread {
	final VideoPlayerViewHardware player;

	ResetThread(VideoPlayerViewHardware player) {
		this.player = player;
	}

	@Override
	public final void run() {
		// On failure, serverIp and serverPort keep their previous values.
		try {
			URL url = new URL(player.streamUrl);
			player.serverIp = Utils.resolveHostToIp(url).getHost();
			player.serverPort = url.getPort();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
