/*
 * Describes one remote home screen: its file location, the pages added to it, and fields filled in
 * after loading. HomeScreenLoader fetches getCompleteUrl, and the request listener stores the
 * validated response body in resolvedUrl.
 */
package com.eldelin.fuugo.homescreen;

import java.io.File;
import java.util.Vector;

public final class HomeScreen
{
	public Vector<Page>	pages			= new Vector<Page>();
	public String		theme			= "";
	/**
	 * 86,400,000 ms, one day; the int product fits before widening to long.
	 */
	public long			cacheDurationMs	= 24 * 60 * 60 * 1000;
	public final String path;
	public final String host;
	public String		version			= null;
	private final String fileName;
	public String resolvedUrl			= null;
	
	public HomeScreen(String host, String path, String fileName)
	{
		this.path		= path;
		this.host		= host;
		this.fileName	= fileName;
	}
	
	@Override
	public final String toString()
	{
		return new StringBuilder("HomeScreen")
				.append("@completeUrl="		).append(getCompleteUrl())
				.append(", pages="			).append(pages.size())
				.toString();
	}

	public final String getCompleteUrl()
	{
		// No separator is added between host and path, so host "h", path "/p", fileName "f" give
		// "h/p/f" where File.separator is "/".
		return host + path + File.separator + fileName;
	}

	public final void addPage(Page page)
	{
		pages.add(page);
	}
}
