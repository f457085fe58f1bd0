package com.eldelin.fuugo.core.source;

/**
 * Where the application's content comes from (CoreApplication.contentSource).
 */
public interface ContentSource {
	boolean isUpdateAvailable();

	/**
	 * Fetches the newer content, then runs the callback.
	 */
	void update(Runnable callback);
}
