package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.core.source.ContentSource;

/**
 * Asks the content source whether it has newer content, and has it updated. Without a source there
 * is no update.
 */
public final class UpdateChecker {
	private final ContentSource source;

	public UpdateChecker(final ContentSource source) {
		this.source = source;
	}

	public boolean isUpdateAvailable() {
		return source != null && source.isUpdateAvailable();
	}

	/**
	 * The callback runs when the update has finished.
	 */
	public void startUpdate(final Runnable callback) {
		source.update(callback);
	}
}
