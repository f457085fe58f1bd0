/*
 * Receives the outcome of one home screen request: a loaded screen, an invalid response, or a
 * network failure.
 */
package com.eldelin.fuugo.homescreen;

public interface HomeScreenCallback
{

	public void onPagesLoaded(final HomeScreen hs);

	public void onMalformedXml();

	public void onNetworkError(final String reason);

}
