/*
 * Loads queued home screens one at a time. loadNext takes the oldest screen and starts an
 * asynchronous GET for its URL; after a success, the request's callback calls loadNext again. When
 * the queue is empty, the listener receives every screen loaded so far.
 */
package com.eldelin.fuugo.homescreen;

import com.eldelin.fuugo.utils.http.BaseQuery;
import com.eldelin.fuugo.utils.http.GetQuery;

import java.util.Vector;

public final class HomeScreenLoader
{
	private HomeScreenRequest		currentRequest		= null;
	private Vector<HomeScreen>		queue				= new Vector<HomeScreen>();
	/**
	 * Package-private so HomeScreenLoaderCallback can append each successful screen.
	 */
	Vector<HomeScreen>				loadedHomeScreens	= new Vector<HomeScreen>();
	/**
	 * Read as each request starts, so a change affects only later requests.
	 */
	public int						timeoutMs			= 5000;
	final HomeScreenListener		listener;
	private final HomeScreenValidator	validator;

	public HomeScreenLoader(HomeScreenValidator v, HomeScreenListener l)
	{
		listener = l;
		validator = v;
	}
	
	public final void enqueue(final HomeScreen hs)
	{
		new StringBuilder("addHomeScreenToLoadQueue() - ").append(hs.path).toString();
		queue.add(hs);			
	}
	
	public final void loadAll()
	{
		// An empty queue does nothing here, so onLoaded is not called.
		if (!queue.isEmpty())
		{
			loadNext();
		}
	}
	
	final void loadNext()
	{
		final boolean ready = !queue.isEmpty();
		if (ready)
		{
			final HomeScreen hs	= queue.firstElement();
			new StringBuilder("loadNext() - ").append(hs).toString();
			queue.remove(hs);
			currentRequest		= new HomeScreenRequest(validator, new HomeScreenLoaderCallback(this, hs));
			final HomeScreenRequest request	= currentRequest;
			final int timeout	= timeoutMs;
			new StringBuilder("start() - ").append(hs).append(", timeout: ").append(timeout).toString();
			final String url	= hs.getCompleteUrl();
			final BaseQuery query	= new GetQuery(url);
			query.setTimeout(timeout);
			query.executeAsync(new HomeScreenRequestListener(request, hs));
		}
		else
		{
			listener.onLoaded(loadedHomeScreens);
		}
	}
	
}
