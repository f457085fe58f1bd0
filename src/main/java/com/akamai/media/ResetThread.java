package com.akamai.media;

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
		URL url = PreparingThread.resolve(player.streamUrl);
		if (url != null) {
			player.serverIp = url.getHost();
			player.serverPort = url.getPort();
		}
	}
}
