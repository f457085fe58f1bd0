/*
 * Contract for a controllable load with a URL, lifecycle controls and listener registration; load
 * may throw LoaderException.
 */
package com.eldelin.fuugo.loading;

public interface PageLoader
{
	public void load() throws LoaderException;
	public void addListener(PageLoaderListener listener);
	public void cancel();
	public void retry();
	public void pause();
	public void resume();
	public String getUrl();
	public void start();
	public void stop();
}
