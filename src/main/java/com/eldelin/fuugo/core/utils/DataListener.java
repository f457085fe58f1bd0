package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;

/**
 * The live home's name for a MediaLoader's listener, with its own names for the loader's calls: the
 * loaded section or item, or why nothing loaded.
 */
public interface DataListener {
	void onContentFailed(Content item);

	void onDataAvailable(Content item);

	void onSectionAvailable(Section section);

	void onLoadError(String message);
}
