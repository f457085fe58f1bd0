/*
 * A Section for live content that adds only an hasEpg flag, false until set, and a toString
 * showing it; item lookup and layout state come from Section.
 */
package com.eldelin.fuugo.homescreen;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentType;

import java.util.Vector;

public final class LiveSection extends Section
{
	public boolean hasEpg			= false;
	
	public LiveSection(ContentType contentType, int position, String id, Vector<Content> items)
	{
		super(contentType, position, id, items);
	}
	
	@Override
	public final String toString()
	{
		return new StringBuilder("LiveSection")
				.append("@name="			).append(getId())
				.append(", id= "			).append(getPosition())
				.append(", hasEpg="			).append(hasEpg)
				.toString();
	}

}
