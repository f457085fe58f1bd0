/*
 * Adapts the streaming SDK to the app's player interfaces. init() creates the SDK system with
 * listener objects that write back into this class's package-private fields. setPlaylist() then
 * creates one stream player per media item, and setMediaItem, play and playAt queue tasks on each
 * stream's component through scheduleMT. Resolved stream parameters flow from OctoResolveCallback
 * into streamInfoByPlayer and onto quality URLs, while resolved playback URLs reach the active
 * PlayerHost listeners. setPlaylist and the play methods use the system and player maps, so init()
 * must run first.
 */
package com.eldelin.octoshape.frontend;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import app.stream.AuthTask;
import app.stream.PlayLatencyTask;
import app.stream.PlayOndemandRunnable;
import app.stream.x;
import app.stream.SetListenerTask;
import app.stream.SetOptionTask;
import app.stream.StmpStream;

import com.eldelin.fuugo.player.api.ExtendedMediaItem;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.player.api.PlayerCore;
import com.eldelin.fuugo.player.api.PlayerEventListener;
import com.eldelin.fuugo.player.api.PlayerHost;
import com.eldelin.fuugo.player.api.PlayerParam;
import com.eldelin.fuugo.player.api.QualityUrl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The Octoshape front end for the app.
 */
public final class OctoFrontEnd implements PlayerController, PlayerCore {

	/**
	 * Guarded by this object's lock in addListener and removeListener. OctoResolveCallback and
	 * OctoVideoProblemListener iterate it to reach the hosts.
	 */
	Vector<PlayerHost> listeners = new Vector<PlayerHost>();
	/**
	 * Null until init() runs; OctoVideoProblemListener reads its error format strings from here.
	 */
	Resources resources;
	
	/**
	 * Null until init(); getName and addEventListener branch on whether it is set.
	 */
	private b.c.a.c_2 system;
	/**
	 * Keyed by MediaItem equality, one player per item; Hashtable rejects null keys and values.
	 */
	private Hashtable<MediaItem, b.c.a.d> playersByVideo = new Hashtable<MediaItem, b.c.a.d>();
	/**
	 * One PlayerParam per player, created and mutated in place by OctoResolveCallback and cleared
	 * by release().
	 */
	Hashtable<b.c.a.d, PlayerParam> streamInfoByPlayer = new Hashtable<b.c.a.d, PlayerParam>();
	
	/**
	 * -1 until OctoPortListener stores the reported port; isPlaying() treats any other value as
	 * bound.
	 */
	int boundPort = -1;
	/**
	 * Set by OctoAuthListener. Together with a bound port, it makes the listeners report and clear
	 * started.
	 */
	String authId = null;
	/**
	 * True from init() until both port and auth id are present; isReady() returns it.
	 */
	boolean started = false;
	
	/**
	 * Each pair becomes one SetOptionTask on every player that setPlaylist creates.
	 */
	private Vector<NameValuePair> extraParams = new Vector<NameValuePair>();
	
	/*
	 * Overrides from Object.
	 */
	@Override
	public final String toString() {
		return "OctoFrontEnd@info=" + this.getName();
	}
	
	@Override
	public final String getSessionId() {
		return "fi.eldelin.fuugo.frontend.id.octo";
	}
    
	@Override
	public final String getName() {
		// The name reflects only whether init() has created the system, not whether it connected.
		return "Octoshape SDK: " + (null != system ? 
        		"1505140@v328" : "unknown");
	}
    
    @Override
    public final void init(Context context, PlayerEventListener callback) {
    	// Set before the SDK calls, so a listener that fires during them can set it back to false.
    	this.started = true;
        system = com.octoshape.android.a.a_2.a(context, new OctoProblemListener(this), 
            	new OctoPortListener(this, context, callback));
        // The connect and feed listeners are attached before openSocket, the last SDK call.
        system.a.setConnectListener(new OctoAuthListener(this, context, callback));
        system.a.setFeed(new OctoSystemListener(this));
        system.a.addPlayer("androidmediaplayer", "androidmediaplayer", Integer.toString(Build.VERSION.SDK_INT), "url");
        system.a.openSocket(system.b_3);
        // Resources are taken last; problem messages need them to format their text.
        resources = context.getResources();
    }

    @Override
    public final boolean isPlaying() {
    	// Any value other than -1 counts, including 0 or another negative port.
    	return boundPort != -1 ? true : false;
    }

    @Override
    public final boolean isReady() {
    	return started;
    }

	@Override
	public final void addEventListener(PlayerEventListener app) {
		// After init() readiness goes through the SDK's scheduling call. Before init() the
		// listener is told synchronously on the caller's thread.
		if (null != this.system) {
			com.octoshape.android.a.a_2.a(new OctoDeferredStart(this, app));
		}
		else {
			app.onPlayerReady(this);
		}
	}

	@Override
	public final void release() {
    	// Stream info is dropped first; listeners and the system are kept, so a later setPlaylist
    	// builds fresh players.
    	this.streamInfoByPlayer.clear();
		// Every player's stream is closed before the map forgets it.
		for (Enumeration<b.c.a.d> e = playersByVideo.elements(); e.hasMoreElements(); )
			e.nextElement().a.closeSession();
		this.playersByVideo.clear();
	}

	@Override
	public final PlayerController getPlayerControls() {
		return this;
	}
    
    @Override
    public final synchronized void addListener(PlayerHost callback) {
    	// A listener already present by equals is not added twice.
    	if (!listeners.contains(callback)) {
    		new StringBuilder() .append("addVideoEventListener() - ").append(callback);
    		listeners.add(callback);
    	}
    }
    
    @Override
    public final synchronized void removeListener(PlayerHost callback) {
    	new StringBuilder() .append("removeVideoEventListener() - ").append(callback);
    	listeners.remove(callback);
    }

    // One stream player is kept per media item; known stream info is copied to each quality URL.
    @Override
    public final void setPlaylist(Vector<MediaItem> playlist) 
    {
    	new StringBuilder() .append("setVideos() - ").append(playlist.size());
    	for (final MediaItem video: playlist) {
    		for (QualityUrl url : video.getQualityUrls()) {
    			new StringBuilder() .append("... ").append(url);
    			// Only the first quality URL of a new item creates the player, and its resolve
    			// callback is bound to that URL. For URLs q1 and q2, the player is built from
    			// q1.url and q2 just receives any known params.
    			if (!playersByVideo.containsKey(video)) {
        			new StringBuilder() .append("createStreamPlayer() - ").append(video).append(", ").append(url);
    				final b.c.a.d player = system.a(url.url);
    				player.a.reportEvent(new OctoVideoProblemListener(this, video));
    				final OctoResolveCallback resolveCallback = new OctoResolveCallback(this, video, player, url);
    				final StmpStream stream = player.a;
    				// The listener task is queued before the option tasks from applyExtraParams,
    				// so the queue holds it first.
    				stream.core.component.scheduleMT(new SetListenerTask(stream, resolveCallback));
    				applyExtraParams(player);
    		    	this.playersByVideo.put(video, player);
    			}
    			final b.c.a.d player = this.playersByVideo.get(video);
    			final PlayerParam oldParams = this.streamInfoByPlayer.get(player);
    			// Assigns the shared PlayerParam reference rather than a copy. A later in-place
    			// change by the resolve callback is therefore visible through every URL of the
    			// item.
    			if (null != oldParams) url.drm = oldParams;
    		}
    	}
	}
    
    /**
     * Queues the options in extraParams order on the stream's component; with no pairs nothing is
     * queued.
     */
    private void applyExtraParams(b.c.a.d player) {
        for (NameValuePair param : this.extraParams) {
        	final String name = param.getName();
        	final String value = param.getValue();
        	final StmpStream stream = player.a;
        	stream.core.component.scheduleMT(new SetOptionTask(stream, name, value));
        }
    }
    
    @Override
    public final void setMediaItem(MediaItem video) {
		// Extended items have their authorization pushed first. The play task below is queued for
		// every known item.
		if (video instanceof ExtendedMediaItem) {
			final b.c.a.d player = this.playersByVideo.get(video);
			if (null != player)
			  	pushAuthorization((ExtendedMediaItem) video, player);
		    	else
					new StringBuilder() .append ("resolveUrl() - ERROR - unable to find StreamPlayer: ").append(video);
		}
		
    	final b.c.a.d player = this.playersByVideo.get(video);
    	if (null != player) {
    		new StringBuilder() .append("startUrlResolving() - ").append(video).append(", ").append(player);
    		final StmpStream stream = player.a;
    		// An unknown item queues nothing; only items registered by setPlaylist get this task.
    		stream.core.component.scheduleMT(new x(stream));
    	}
    	else
    		new StringBuilder() .append("startUrlResolving() - ERROR - Unknown Video: ").append(video).append(". Did you forget to call setVideos()?");
    }

	@Override
	public final void playAt(MediaItem video, long seconds) {
		b.c.a.d player = this.playersByVideo.get(video);
		if (null != player) {
			// The default quality's params must be resolved first, because a null drm field here
			// throws NullPointerException. A live stream takes the latency task, and anything else
			// takes the on-demand task with the same seconds value.
			if (video.getDefaultQuality().drm.live) {
				final StmpStream stream = player.a;
				stream.core.component.scheduleMT(new PlayLatencyTask(stream, seconds));
			}
			else {
				final StmpStream stream = player.a;
				stream.core.component.scheduleMT(new PlayOndemandRunnable(stream, seconds));
			}
		}    	
		else
			new StringBuilder() .append("seekTo() - ERROR - Unknown Video: ").append(video);
	}

    @Override
    public final NameValuePair getHeader() {
		// Before authorization the header is an empty name and value rather than null.
		if (null != this.authId)
			return new BasicNameValuePair("oauth_id", this.authId);
		else
			return new BasicNameValuePair("", "") ;
	}

	@Override
	public final Set<MediaItem> getPlaylist() {
		// The key set is a live view of the Hashtable, so release() empties it as seen by callers.
		return playersByVideo.keySet();
	}

	@Override
	public final void play(MediaItem video) {
		// Only extended items are handled, and only by pushing authorization; no play task is
		// queued here.
		if (video instanceof ExtendedMediaItem) {
			final ExtendedMediaItem v = (ExtendedMediaItem) video;
			final QualityUrl url = video.getDefaultQuality();
			final b.c.a.d player = this.playersByVideo.get(v);
			if (null != player) {
				pushAuthorization((ExtendedMediaItem) v, player);
		} else
		   	new StringBuilder() .append("updateAuthorizationToken() - ERROR - unable to find StreamPlayer: ").append(video).append(", url=").append(url);
		}
		else
			new StringBuilder() .append("updateAuthorizationToken() - WARNING - ProtectedVideo expected, got: ").append(video);
    }	

	@Override
	public final String getCurrentUrl() {
		// Fixed text, independent of which item is playing.
		return "Octoshape";
	}	
	
	/**
	 * The item's subtitle URL and audio URL are passed as the info and hash arguments of AuthTask.
	 */
	private static void pushAuthorization(ExtendedMediaItem video, b.c.a.d player) {
    	new StringBuilder() .append("updateAuthorization() - ").append(player);
    	new StringBuilder() .append("... video: ").append(video);
    	new StringBuilder() .append("... info: ").append(video.getSubtitleUrl());
    	new StringBuilder() .append("... hash: ").append(video.getAudioUrl());
		final String info = video.getSubtitleUrl();
	    final String hash = video.getAudioUrl();
	    final StmpStream stream = player.a;
	    // One AuthTask per call; the null checks on the two URLs are left to the task.
	    stream.core.component.scheduleMT(new AuthTask(stream, info, hash));
	}
	
	/*
	 * Returns the "hardexpire" value of a comma-separated token,
	 * or -1 if it is missing or not a number.
	 */
	@Override
	public final long getOffset(String token) {
	   long hardExpire = -1; 
	   // The first part containing "hardexpire" decides the result, even if it fails to parse.
	   // "a=1,hardexpire=1700,b=2" gives 1700, and "hardexpire= 5" gives -1 because parseLong does
	   // not trim. A part without "=" takes substring(0) and yields -1; a null token throws
	   // NullPointerException.
	   if (token.contains("hardexpire")) {
		   String[] params = token.split(",");
		   for (int i=0; i<params.length; i++) {
		       if (params[i].indexOf("hardexpire") > -1) {
		           int index = params[i].indexOf("=");
		       	   String expireTime = params[i].substring(index + 1);
		           try {
		        	   hardExpire = Long.parseLong(expireTime);
		           } 
		           catch (NumberFormatException ne) {
		           }
		           return hardExpire;
		       }
		   }
	   }
	   return hardExpire;
	}
	
	@Override
	public final String formatTime(int timeMs, int duration) {
		return com.octoshape.android.a.a_2.a(timeMs, duration).b();
	}

}
