/*
 * Holds a named page and its sections. The page id is parsed from text or, if that fails, derived
 * lazily from the page name and section ids.
 */
package com.eldelin.fuugo.homescreen;

import java.util.Vector;

public final class Page
{
	public Vector<Section>	sections	= new Vector<Section>();	
	public final String name;
	public final int position;
	private int id = -1;
	private String version;
	private String sourceUrl = null;
	
	public Page(String name, int position, String id)
	{
		this.name		= name;
		this.position	= position;
		try
		{
			// Any parse failure, including null or non-numeric text, leaves id at -1, so getId
			// derives it later.
			this.id	= Integer.parseInt(id);
		}
		catch (Exception e)
		{
			
		}
	}
	
	public Page(String name)
	{
		this.name		= name;
		this.position	= 0;
	}
	
	@Override
	public final String toString()
	{
		return new StringBuilder("Page")
				.append("@name="			).append(name)
				.append(", sections="	).append(sections.size())
				.append(", id="		).append(id)
				.append(", version="	).append(version)
				.toString();
	}
	
	public final int getId()
	{
		if (id == -1)
		{
			final StringBuffer result	= new StringBuffer();
			result.append(name);
			for (Section s : sections)
			{
				result.append(s.getId());
			}
			// Cached after the first call, so sections added later do not change it. For example,
			// name "home" with sections "a" and "b" hashes "homeab".
			id		= result.toString().hashCode();
		}
		return id;
	}
	
	public final String getSourceUrl()
	{
		return (sourceUrl != null ? sourceUrl : "");
	}

}
