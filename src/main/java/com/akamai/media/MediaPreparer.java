/*
 * Configures the player's MediaPlayer with the stream URL, display, screen-on flag and music audio
 * stream, then starts asynchronous preparation and marks a seek as requested. Nothing happens once
 * the player is destroyed.
 */
package com.akamai.media;

import android.media.AudioManager;
import android.os.Message;

import java.io.IOException;

final class MediaPreparer implements Runnable {
	final VideoPlayerViewNativeBasic player;
	MediaPreparer(VideoPlayerViewNativeBasic _player) {
		this.player = _player;
	}
	@Override
	public final void run() {
		if(!player.destroyed)
		{
			try {
				player.mediaPlayer.setDataSource(player.streamUrl);
			
				// When a stop was requested, no surface is attached, so preparation goes ahead
				// without drawing to the view.
				if(!player.stopRequested) {
					player.mediaPlayer.setDisplay(player.surfaceHolder);
				} else {
					player.mediaPlayer.setDisplay(null);
				}	
				player.mediaPlayer.setScreenOnWhilePlaying(true);
				
				player.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	            player.mediaPlayer.prepareAsync();
	            // Set after prepareAsync so that the progress handler treats the first position
	            // change as the start of playback and reports it.
	            player.seekRequested = true;
	            // Starts the 500 ms progress poll. If any step above throws, the poll is never
	            // started and the error goes out as event 3.
	            Message msg = player.uiHandler.obtainMessage(1);
	            player.uiHandler.sendMessage(msg);     	            
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				player.notifyEvent(3);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				player.notifyEvent(3);
			} catch (IOException e) {
				e.printStackTrace();
				player.notifyEvent(3);
			}
		}
	}
}
