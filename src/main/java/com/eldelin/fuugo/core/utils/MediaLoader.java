package com.eldelin.fuugo.core.utils;

import android.os.Handler;

import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;

import java.util.Vector;

/**
 * Finds the section of a data address in the source's pages and hands it to the listener on the
 * main thread, or an error when there is none.
 */
public final class MediaLoader {
	public DataListener listener;
	public Vector<Page> source;
	private final Handler handler = new Handler();

	public void load(final DataAddress address) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver(address);
			}
		});
	}

	/**
	 * A load that has not reached its listener yet is dropped.
	 */
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}

	void deliver(final DataAddress address) {
		for (Page page : source) {
			if (page.getId() == address.pageId) {
				for (Section section : page.sections) {
					if (section.getId().equals(address.sectionId)) {
						listener.onSectionAvailable(section);
						return;
					}
				}
			}
		}
		listener.onLoadError("No content at " + address);
	}
}
