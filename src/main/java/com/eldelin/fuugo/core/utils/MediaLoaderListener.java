package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

/**
 * The TV and tablet player's name for a MediaLoader's listener: the loaded item (a group with its
 * items, or a single item) or the loaded section.
 */
public interface MediaLoaderListener {
	void onMediaItemAvailable(Content item);
	void onSectionAvailable(Section section);
}
