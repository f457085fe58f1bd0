package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

/**
 * Told by a MediaLoader what it found for an address: the addressed item as soon as it is known,
 * the item once its own content has loaded, or a whole section whose items are there already.
 */
public interface MediaDataListener {
	void onCurrentItemAvailable(Content item);

	void onVideoDataAvailable(Content container);

	void onSectionDataAvailable(Section section);
}
