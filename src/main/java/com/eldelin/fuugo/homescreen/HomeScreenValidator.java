/*
 * isUrlValid checks a response body, and onHomeScreenReady is called just before a screen is
 * reported as loaded.
 */
package com.eldelin.fuugo.homescreen;

public interface HomeScreenValidator
{
	public void onHomeScreenReady(HomeScreen home);
	public boolean isUrlValid(String url);
}
