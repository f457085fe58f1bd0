/*
 * A playlist Section tied to the Content it belongs to. The string argument becomes the id
 * returned by getId, and the numeric position is fixed at 0.
 */
package com.eldelin.fuugo.homescreen;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentType;

import java.util.Vector;

public final class LoadMoreSection extends Section
{
	/**
	 * Must be non-null for toString, which reads its id.
	 */
	public final Content container;
	
	public LoadMoreSection(Content c, String position, Vector<Content> items)
	{
		super(ContentType.PLAYLIST, 0, position, items);
		container = c;
	}
	
	@Override
	public final String toString()
	{
		return new StringBuilder("LoadMoreSection")
				.append("@name="			).append(getId())
				.append(", container="		).append(container.getId())
				.toString();
	}

}
