package com.eldelin.fuugo.delivery.frontend.primary;

import android.content.Context;
import android.net.Uri;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.player.api.PlayerCore;
import com.eldelin.fuugo.player.api.PlayerEventListener;
import com.eldelin.fuugo.player.api.PlayerHost;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A video front end for streams that play from their own URL: it starts at once, carries no
 * credentials, and hands an active host the item's URL as it is.
 */
public class PrimaryFrontEnd implements PlayerCore, PlayerController {

	private final Vector<PlayerHost> listeners = new Vector<PlayerHost>();
	private final Set<MediaItem> playlist = new HashSet<MediaItem>();
	private boolean started = false;
	private String currentUrl = null;

	public PrimaryFrontEnd(final Context context) {
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "@started=" + started;
	}

	@Override
	public String getName() {
		return "Primary front end";
	}

	@Override
	public String getSessionId() {
		return "fi.eldelin.fuugo.frontend.id.primary";
	}

	/**
	 * Reports the front end started to the listener before it returns.
	 */
	@Override
	public final void init(final Context context, final PlayerEventListener eventListener) {
		started = true;
		eventListener.onPlayerStateChanged(this, false);
	}

	@Override
	public final boolean isReady() {
		return started;
	}

	@Override
	public final boolean isPlaying() {
		return started;
	}

	/**
	 * There is nothing to wait for, so the listener hears at once that the front end is done.
	 */
	@Override
	public final void addEventListener(final PlayerEventListener playerListener) {
		playerListener.onPlayerReady(this);
	}

	/**
	 * Without credentials the header is an empty pair.
	 */
	@Override
	public final NameValuePair getHeader() {
		return new BasicNameValuePair("", "");
	}

	@Override
	public final Set<MediaItem> getPlaylist() {
		return playlist;
	}

	@Override
	public final void setPlaylist(final Vector<MediaItem> items) {
		playlist.addAll(items);
	}

	@Override
	public final void release() {
		playlist.clear();
	}

	/**
	 * Plain streams need no authorization.
	 */
	@Override
	public final void play(final MediaItem mediaItem) {
	}

	/**
	 * Plain streams have no hard expiry.
	 */
	@Override
	public final long getOffset(final String metadata) {
		return -1;
	}

	@Override
	public final PlayerController getPlayerControls() {
		return this;
	}

	@Override
	public final synchronized void addListener(final PlayerHost host) {
		if (!listeners.contains(host)) {
			listeners.add(host);
		}
	}

	@Override
	public final synchronized void removeListener(final PlayerHost host) {
		listeners.remove(host);
	}

	@Override
	public final void setMediaItem(final MediaItem mediaItem) {
		playAt(mediaItem, 0);
	}

	/**
	 * Each active host is given the item's default URL and the position to start from.
	 */
	@Override
	public final synchronized void playAt(final MediaItem mediaItem, final long offset) {
		currentUrl = mediaItem.getDefaultQuality().url;
		for (final PlayerHost host : listeners) {
			if (host.isActive()) {
				host.startPlayback(mediaItem, Uri.parse(currentUrl), offset, null);
			}
		}
	}

	@Override
	public final String getCurrentUrl() {
		return currentUrl;
	}

	@Override
	public final String formatTime(final int timeMs, final int durationMs) {
		return DateUtils.formatTime(timeMs);
	}
}
