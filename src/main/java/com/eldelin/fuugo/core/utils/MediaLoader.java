package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.playback.SelectionListener;

import java.util.Vector;

/**
 * Finds the content of a data address in the homescreen's pages. An address at a group (a
 * playlist) gives the group, its feed fetched first when it isn't loaded yet; an item nested deeper
 * than its section's playable items (a playlist's clip, a season's episode) gives the item; any
 * other address gives its section.
 */
public final class MediaLoader implements SelectionListener {
	/** A MediaDataListener, or a screen's own names for its calls: MediaLoaderListener, DataListener */
	public Object listener;
	public Vector<Page> dataSource;
	private final MediaItemLoader loader = new MediaItemLoader();
	private boolean loaded = false;

	public Page resolveSource(final DataAddress address) {
		for (Page page : dataSource) {
			if (page.getId() == address.pageId) {
				return page;
			}
		}
		return null;
	}

	public Section getGroup(final DataAddress address) {
		final Page page = resolveSource(address);
		if (page != null) {
			for (Section section : page.sections) {
				if (section.getId().equals(address.sectionId)) {
					return section;
				}
			}
		}
		return null;
	}

	public boolean needsLoad() {
		return !loaded;
	}

	public void loadData(final DataAddress address) {
		final Section section = getGroup(address);
		if (section == null) {
			return;
		}
		loaded = true;
		final Content item = section.getItem(address.itemId);
		if (item instanceof ContentGroup && !(item instanceof Schedule)) {
			if (!((ContentGroup) item).getItems().isEmpty()) {
				videoDataAvailable(item);
			} else {
				if (listener instanceof MediaDataListener) {
					((MediaDataListener) listener).onCurrentItemAvailable(item);
				}
				loader.addListener(this);
				loader.addItem(item);
			}
		} else if (item == null || section.indexOfItem(item) >= 0 || section.getPlayableItems().contains(item)) {
			sectionDataAvailable(section);
		} else {
			videoDataAvailable(item);
		}
	}

	private void videoDataAvailable(final Content item) {
		if (listener instanceof MediaLoaderListener) {
			((MediaLoaderListener) listener).onMediaItemAvailable(item);
		} else if (listener instanceof DataListener) {
			((DataListener) listener).onDataAvailable(item);
		} else {
			((MediaDataListener) listener).onVideoDataAvailable(item);
		}
	}

	private void sectionDataAvailable(final Section section) {
		if (listener instanceof MediaLoaderListener) {
			((MediaLoaderListener) listener).onSectionAvailable(section);
		} else if (listener instanceof DataListener) {
			((DataListener) listener).onSectionAvailable(section);
		} else {
			((MediaDataListener) listener).onSectionDataAvailable(section);
		}
	}

	@Override
	public void onItemSelected(final SelectionListener source, final Content content) {
		videoDataAvailable(content);
	}

	public void release() {
		loader.clear();
		loaded = false;
	}
}
