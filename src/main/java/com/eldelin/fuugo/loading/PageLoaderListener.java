/*
 * Receives a PageLoader's start, progress, success, failure and cancellation events, each passing
 * the loader that raised it.
 */
package com.eldelin.fuugo.loading;

public interface PageLoaderListener
{
	void onLoadStarted(PageLoader loader);
	void onLoadSucceeded(PageLoader loader);
	void onLoadFailed(PageLoader loader);
	void onLoadCancelled(PageLoader loader);
	void onLoadProgress(PageLoader loader);
}
