/*
 * Pairs the validator and callback that HomeScreenRequestListener consults when one home screen's
 * query finishes.
 */
package com.eldelin.fuugo.homescreen;

public final class HomeScreenRequest
{
	final HomeScreenValidator		validator;
	final HomeScreenCallback callback;
	
	public HomeScreenRequest(HomeScreenValidator v, HomeScreenCallback callback)
	{
		validator			= v;
		this.callback		= callback;
	}
	
}
