/*
 * Models a layout block of Content that is itself a ContentGroup, so it can be nested and searched
 * like other groups. The items vector is non-null after construction. Layout fields are public and
 * set by whoever builds the section, and most ContentGroup metadata methods return fixed empty
 * values.
 */
package com.eldelin.fuugo.homescreen;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.ParentalRating;
import com.eldelin.fuugo.model.content.ParentalRatingSystem;
import com.eldelin.fuugo.model.source.PlaybackType;

import java.util.Iterator;
import java.util.Vector;

public class Section implements ContentGroup
{
	/**
	 * Any non-zero value makes hasFlags return true.
	 */
	public int sizeHint;
	public PlaybackType playability	= PlaybackType.NOT_PLAYABLE;
	public String layoutName		= "table";
	public LayoutType primarySize	= LayoutType.INVALID;
	public LayoutType secondarySize	= LayoutType.INVALID;
	public int row 					= 0;
	/**
	 * Created on first use by getOrCreateExtraItems or getChildren; null until then.
	 */
	public Vector<Content> extraItems	= null;
	public int columns				= 0;
	public int rows					= 0;
	public LayoutRules header		= null;
	private final String name;
	private final int sectionId;
	private final ContentType contentType;
	public Vector<Content> items;
	
	/**
	 * pos becomes getPosition and id becomes getId; a null items vector is replaced by an empty
	 * one.
	 */
	public Section(ContentType type, int pos, String id, Vector<Content> items)
	{
		sectionId = pos;
		name = id;
		contentType = type;
		this.items = items;
		if (this.items == null)
		{
			this.items = new Vector<Content>();
		}
	}
	
	@Override
	public String toString()
	{
		return new StringBuilder("Section")
				.append("@name="			).append(name)
				.append(", content: " 		).append(contentType)
				.toString();
	}
	
	@Override
	public final Content getItem(int position)
	{
		new StringBuilder().append("getMediaItem() - ").append(this).append(", target: ").append(position).toString();
		Content c					= null;
		Iterator<Content> it		= items.iterator();
		while (it.hasNext())
		{
			c = it.next();
			new StringBuilder().append("... ").append(c).toString();
			if (c.getPosition() == position)
			{
				new StringBuilder().append("... found (direct child): ").append(c).toString();
				return c;
			}
			else if (c instanceof ContentGroup)
			{
				final ContentGroup cg	= (ContentGroup)c;
				// c is reused for the nested result, so a null here just continues the outer loop.
				c						= cg.getItem(position);
				if (c != null)
				{
					new StringBuilder().append("... found (nested): ").append(cg).append(" contains ").append(c).toString();
					return c;
				}
			}
		}					
		return null;
	}
	
	/**
	 * Collects items whose isProtected is true, plus the protected direct children of other items
	 * that are groups; deeper levels are not searched.
	 */
	public final Vector<Content> getPlayableItems()
	{
		Vector<Content> result = new Vector<Content>();
		for (Content c : items)
		{
			if (c.isProtected())
			{
				result.add(c);
			}
			else if (c instanceof ContentGroup)
			{
				final Vector<Content> composites = ((ContentGroup)c).getItems();
				for (Content dc : composites)
				{
					if (dc.isProtected())
					{
						result.add(dc);
					}
				}
			}
		}
		return result;
	}

	public final int indexOfItem(Content c)
	{
		// Matches by equals through Vector.indexOf; returns -1 when absent.
		return items.indexOf(c);
	}
	
	/**
	 * 0 gives "DEFAULT", 1 gives "VIDEO_SELECTOR", and any other value gives "INVALID".
	 */
	public final static String typeName(final int type)
	{
		switch (type)
		{
		case 0:
			return "DEFAULT";
		case 1:
			return "VIDEO_SELECTOR";
		}
		return "INVALID";
	}
	
	public final Vector<Content> getOrCreateExtraItems()
	{
		if (extraItems == null)
		{
			extraItems	= new Vector<Content>();
		}
		return extraItems;
	}
	
	@Override
	public final String getId()
	{
		return name;
	}

	@Override
	public final String getTitle()
	{
		return "";
	}

	@Override
	public final String getSubtitle()
	{
		return "";
	}

	@Override
	public final int getPosition()
	{
		return sectionId;
	}

	@Override
	public final boolean isPlayable()
	{
		return false;
	}

	@Override
	public final ContentType getContentType()
	{
		return contentType;
	}

	@Override
	public final boolean isFeatured()
	{
		return false;
	}

	@Override
	public final ParentalRatingSystem getParentalRatingSystem()
	{
		return null;
	}

	@Override
	public final ParentalRating getParentalRating()
	{
		return null;
	}

	@Override
	public final PlaybackType getPlaybackType()
	{
		return playability;
	}

	@Override
	public final boolean isProtected()
	{
		return false;
	}

	@Override
	public final String getLink()
	{
		return "";
	}

	@Override
	public final boolean hasImage(ImageType type)
	{
		return false;
	}

	@Override
	public final String getImageUrl(ImageType type)
	{
		return "";
	}

	@Override
	public final String getMetadata(MetadataKey key)
	{
		return "";
	}

	@Override
	public final int getMetadataInt(MetadataKey key)
	{
		return 0;
	}

	@Override
	public final Vector<Content> getChildren(ContentType type)
	{
		if (extraItems == null)
		{
			extraItems			= new Vector<Content>();
		}
		return extraItems;
	}

	public final boolean hasFlags()
	{
		return sizeHint != 0;
	}

	@Override
	public final void setItems(Vector<Content> items)
	{
		// Stored as given, so unlike in the constructor a null here leaves items null.
		this.items		= items;
	}

	@Override
	public final void addItem(Content c)
	{
		// Items already present by equals are skipped, so repeated adds keep one entry.
		if (!items.contains(c))
		{
			items.add(c);
		}
	}

	@Override
	public final void setExpanded(boolean isExpanded)
	{
	}

	@Override
	public final Vector<Content> getItems()
	{
		return items;
	}

	@Override
	public final boolean isExpanded()
	{
		return true;
	}

	@Override
	public final String getLabel()
	{
		return "";
	}
}
