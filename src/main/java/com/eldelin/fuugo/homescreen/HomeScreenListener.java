/*
 * Receives loader-level results: the full list of loaded screens, or an Error with the screen that
 * failed.
 */
package com.eldelin.fuugo.homescreen;

import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

public interface HomeScreenListener
{
	public void onError(final Error err, HomeScreen related);
	public void onLoaded(final Vector<HomeScreen> homeScreens);
}
