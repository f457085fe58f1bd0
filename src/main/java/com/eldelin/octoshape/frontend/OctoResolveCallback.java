/*
 * Receives resolution events for one media item's stream player, as created in
 * OctoFrontEnd.setPlaylist. The seek-mode callbacks share one PlayerParam per player in the front
 * end's streamInfoByPlayer map, creating it on first use and mutating it in place. They also
 * attach it to the quality URL this callback was built with. The URL callback hands the playback
 * URI to every active PlayerHost together with a lifecycle callback.
 */
package com.eldelin.octoshape.frontend;

import android.net.Uri;

import app.stream.api.PlayerControl;
import app.stream.api.StreamListener;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerHost;
import com.eldelin.fuugo.player.api.PlayerParam;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.SeekMode;

final class OctoResolveCallback implements StreamListener {

	final OctoFrontEnd frontEnd;
	final MediaItem video;
	final b.c.a.d player;
	final QualityUrl stream;
	
	OctoResolveCallback(OctoFrontEnd frontEnd, MediaItem video, b.c.a.d player, QualityUrl url) {
		this.frontEnd = frontEnd;
		this.video = video;
		this.player = player;
		this.stream = url;
	}	
	
    @Override
    public final void onNewLiveUrl(String url, long timecode, PlayerControl callback) {					
    	new StringBuilder() .append("gotUrl() - ").append(video);
		// All active listeners share this one lifecycle object; with none active, the URL goes
		// nowhere.
		OctoPlaybackCallback feCallback = new OctoPlaybackCallback(this, callback);
        for (final PlayerHost listener : frontEnd.listeners) {
        	new StringBuilder() .append("... ").append(listener).append(", ").append(listener.isActive());
        	if (listener.isActive()) {
        		listener.startPlayback(video, Uri.parse(url), timecode, feCallback);
        	}			        	
        }
    }    

	@Override
	public final void onDuration(long duration) {
    	new StringBuilder() .append("gotNewOnDemandStreamDuration() - ").append(video).append(", duration: ").append(duration);
        PlayerParam oldParams = frontEnd.streamInfoByPlayer.get(player);  
        if (null == oldParams)
        	oldParams = new PlayerParam();
        PlayerParam newParams = oldParams;
        newParams.duration = duration;
        // Duration goes only into the map here. It reaches the URL's drm once a resolved callback
        // or setPlaylist attaches the same object.
        frontEnd.streamInfoByPlayer.put(player, newParams);
    	
	}

	@Override
	public final void onResolvedNoSeek(boolean isLive, String playerId) {
    	new StringBuilder() .append("resolvedNoSeek() ").append(video).append(", is live: ").append(isLive);
        PlayerParam oldParams = frontEnd.streamInfoByPlayer.get(player);  
        if (null == oldParams)
        	oldParams = new PlayerParam();
        PlayerParam newParams = oldParams;
        // Putting the object before setting fields is fine, because the map holds the same
        // reference that is mutated below.
        frontEnd.streamInfoByPlayer.put(player, newParams);
       
        newParams.seekMode = SeekMode.NOT_SEEKABLE;
        // Live streams start automatically and on-demand ones wait; for example, isLive=false
        // gives autoPlay false.
        newParams.autoPlay = isLive ? true : false;
        
        stream.drm = newParams;
	}

	@Override
	public final void onResolvedNativeSeek(boolean isLive, String playerId) {
    	new StringBuilder() .append("resolvedNativeSeek() ").append(video).append(", is live: ").append(isLive);
        PlayerParam oldParams = frontEnd.streamInfoByPlayer.get(player);  
        if (null == oldParams)
        	oldParams = new PlayerParam();
        PlayerParam newParams = oldParams;
        frontEnd.streamInfoByPlayer.put(player, newParams);
       
        newParams.seekMode = SeekMode.NATIVE;
        newParams.autoPlay = isLive ? true : false;
        
        stream.drm = newParams;
	}
	
	@Override
	public final void onResolvedOsaSeek(boolean isLive, long duration, String playerId) 
	{
    	new StringBuilder() .append("resolvedOsaSeek() ").append(video).append(", is live: ").append(isLive).append(", duration: ").append(duration);
        PlayerParam oldParams = frontEnd.streamInfoByPlayer.get(player);  
        if (null == oldParams)
        	oldParams = new PlayerParam();
        PlayerParam newParams = oldParams;
        frontEnd.streamInfoByPlayer.put(player, newParams);
       
        newParams.duration = duration;
        newParams.seekMode = SeekMode.BACKEND;
        stream.drm = newParams;

        // live is only ever set true, never reset, and playAt branches on it. For example,
        // isLive=true with duration 3600 marks it live, while isLive=true with duration 0 leaves
        // it as before.
        if (isLive && duration > 0)
             newParams.live = true;
        
        newParams.autoPlay = isLive ? true : false;
	}
}
