/*
 * Implements ContentCollection with no state: listeners and items are dropped, so no listener is
 * ever called.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.playback.ContentCollection;
import com.eldelin.fuugo.model.playback.SelectionListener;

/**
 * A loader that loads nothing: it takes no item and tells no listener.
 */
public final class DummyLoader implements ContentCollection {
	@Override
	public void addListener(SelectionListener listener) {
	}

	@Override
	public void addItem(Content item) {
	}

	@Override
	public void addItemWithTag(Content item, Object tag) {
	}

	@Override
	public void clear() {
	}

	@Override
	public boolean isEmpty() {
		// Always reports empty and accepts nothing, which matches addItem keeping no item.
		return true;
	}

	@Override
	public boolean accepts(Content item) {
		return false;
	}

	@Override
	public void removeListener(SelectionListener listener) {
	}
}
