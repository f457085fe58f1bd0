package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

/**
 * The TV and tablet player's name for a MediaLoader's listener: the loaded item (a group with its
 * items, or a single item) or the loaded section.
 */
public interface MediaLoaderListener extends MediaDataListener {
	void onMediaItemAvailable(Content item);
	void onSectionAvailable(Section section);

	@Override
	default void onCurrentItemAvailable(Content item) {
	}

	@Override
	default void onVideoDataAvailable(Content container) {
		onMediaItemAvailable(container);
	}

	@Override
	default void onSectionDataAvailable(Section section) {
		onSectionAvailable(section);
	}
}
