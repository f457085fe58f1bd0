/*
 * Polls the basic player every 500 ms while its mediaPlayer exists. Each tick during playback
 * sends event 0 when the position changes. While a seek is pending, the tick waits for the
 * position to move, then adds rebuffering time and reports event 5 or playback start.
 */
package com.akamai.media;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

/**
 * Handles the playback progress on the UI thread.
 */
final class PlaybackProgressHandler extends Handler {
   final VideoPlayerViewNativeBasic player;
   
    PlaybackProgressHandler(VideoPlayerViewNativeBasic player) {
        super();
        this.player = player;
    }
    
    @Override
    public final void handleMessage (Message msg) {
        switch (msg.what) {
        case 1:
        	if (player.mediaPlayer != null) {
        		if (player.isPlaying()) {
	        		// bitrateIndex keeps the last position reported with event 0, cast to int.
	        		if (player.bitrateIndex != player.getTimePosition()) {
	        			player.bitrateIndex =  (int)player.getTimePosition();	        			
	        			player.notifyEvent(0);
	        			StringBuilder sb = new StringBuilder();
	        			sb.append("Duration: ").append(player.mediaPlayer.getDuration());
	        		}
	        		if (player.seeking || player.seekRequested) {
	        			// A mediaIndex of -1 means there is no baseline yet: the first tick
	        			// records the position, and a later tick with a different position ends
	        			// the seek.
	        			if (player.mediaIndex == -1) {
	        				player.mediaIndex = (int)player.getTimePosition();
	        			}
	        			else if (player.mediaIndex != player.getTimePosition()) {
	        				if (player.lastSeekTime != null) {
	        					Date now = new Date();
	        					// Adds the whole seconds elapsed since lastSeekTime; integer
	        					// division drops the rest, so 2999 ms adds 2.
	        					player.rebufferingTime = player.rebufferingTime + (now.getTime() - player.lastSeekTime.getTime())/1000;
	        				}
	        				player.seekRequested = false;
	        				
	        				if (player.preparedReported)
	        					player.notifyEvent(5);	
	        				else
	        					player.onPlaybackStarted();

	        				player.reportServerData();
	        				player.mediaIndex = -1;
	        			}
	        		}
        		}
        		// The repost sits inside the null check, so polling stops for good once
        		// mediaPlayer is null.
        		sendMessageDelayed(obtainMessage(1), 500);
        	}        	
            break;
        default:
            break;
        }
    }    
}
