package com.eldelin.fuugo.core.utils.audio;

/**
 * Told when an asset has played to its end, or could not be played.
 */
public interface CompletionCallback {
	public void onComplete();
}
