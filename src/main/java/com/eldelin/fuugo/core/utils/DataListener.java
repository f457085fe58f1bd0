package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

/**
 * What a MediaLoader tells its screen: the loaded section or item, or why nothing loaded.
 */
public interface DataListener {
	void onContentFailed(Content item);

	void onDataAvailable(Content item);

	void onSectionAvailable(Section section);

	void onLoadError(String message);
}
