package com.eldelin.fuugo.coremobile.ui;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.source.PlaybackType;
import com.eldelin.fuugo.ui.cast.HlsFragmentProvider;
import com.eldelin.fuugo.ui.ids.PlaybackProvider;

/**
 * Picks the provider of the local player by the content's playback type: the platform's video
 * player plays the media player's streams and, with the URL the Octoshape front end resolves,
 * the Octoshape ones; any other content gets the HLS provider's cover image.
 */
public final class LocalPlaybackFactory {
	private static final PlaybackProvider[] PROVIDERS = {new VideoViewProvider(), new HlsFragmentProvider()};

	public static PlaybackProvider create(Content content) {
		PlaybackType type = content.getPlaybackType();
		if (type == PlaybackType.MEDIA_PLAYER || type == PlaybackType.OCTOSHAPE_MEDIA_PLAYER) {
			return PROVIDERS[0];
		}
		return PROVIDERS[1];
	}

	/**
	 * The provider of the given name, or null when there is none.
	 */
	public static PlaybackProvider find(String name) {
		for (PlaybackProvider provider : PROVIDERS) {
			if (provider.getName().equals(name)) {
				return provider;
			}
		}
		return null;
	}
}
