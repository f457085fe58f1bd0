/*
 * Passes one request's outcome back to its HomeScreenLoader. A success records the screen and
 * starts the next load. Each failure goes to the loader's listener as an Error paired with the
 * screen this callback was created for. Only onPagesLoaded advances the queue.
 */
package com.eldelin.fuugo.homescreen;

import com.eldelin.fuugo.utils.Error;

final class HomeScreenLoaderCallback implements HomeScreenCallback
{
	final HomeScreen	homeScreen;
	final HomeScreenLoader loader;

	HomeScreenLoaderCallback(HomeScreenLoader loader, HomeScreen hs)
	{
		this.loader			= loader;
		homeScreen			= hs;
	}
	
	@Override
	public final void onPagesLoaded(final HomeScreen hs)
	{
		new StringBuilder("onPagesLoaded() - ").append(hs).toString();
		loader.loadedHomeScreens.add(hs);
		loader.loadNext();
	}
	
	@Override
	public final void onNetworkError(final String reason)
	{
		new StringBuilder("onNetworkError() - ").append(homeScreen).toString();
		// The reason text from the request listener, such as "(404)", is carried into the Error.
		loader.listener.onError(new Error("fi.eldelin.fuugo.homescreenloader.error.problem.update.failed", "fi.eldelin.fuugo.homescreenloader.error.reason.network.problem", reason, 2001), homeScreen);
	}
	
	@Override
	public final void onMalformedXml()
	{
		new StringBuilder("onMalformedXml() - ").append(homeScreen).toString();
		loader.listener.onError(new Error("fi.eldelin.fuugo.homescreenloader.error.problem.update.failed", "fi.eldelin.fuugo.homescreenloader.error.reason.malformed.xml", 2002), homeScreen);
	}

}
