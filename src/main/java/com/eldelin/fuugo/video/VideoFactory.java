/*
 * Turns lists of Content into MediaItems, reusing an item from the caller's collector set when its
 * index equals the content position. Groups that are not protected are flattened one level;
 * featured content becomes a ProtectedVideo and all other content a plain Video. The default
 * quality level is shared static state that Video.getDefaultQuality reads.
 */
package com.eldelin.fuugo.video;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.player.api.Codec;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.QualityLevel;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public final class VideoFactory
{
	static QualityLevel				defaultSource		= QualityLevel.AUTO;
	
	public static void setDefaultSource(final QualityLevel quality)
	{
		defaultSource		= quality;
	}
	
	public static QualityLevel getDefaultSource()
	{
		return defaultSource;
	}
	
	public static Vector<MediaItem> createVideos(Vector<Content> contents, Set<MediaItem> collector, Codec deserializer)
	{
		Vector<MediaItem> result	= new Vector<MediaItem>();
		
		for (Content c : contents)
		{
			// A protected group is treated as a single item rather than expanded.
			if (c instanceof ContentGroup && !c.isProtected())
			{
				result.addAll(createVideosFromContainer((ContentGroup)c, collector, deserializer));
			}
			else
			{
				result.add(getFromCacheOrCreateNew(c, collector, deserializer));
			}
		}
		return result;
	}
	
	private static Vector<MediaItem> createVideosFromContainer(ContentGroup cg, Set<MediaItem> collector, Codec deserializer)
	{
		Vector<MediaItem>	result	= new Vector<MediaItem>();
		final Vector<Content> items	= cg.getItems();
		new StringBuilder("createVideosFromContainer() - ").append(cg)
				.append(", items: "		).append(items.size())
				.toString();
		for (Content c : items)
		{
			result.add(getFromCacheOrCreateNew(c, collector, deserializer));
		}
		return result;
	}
	
	private static MediaItem getFromCacheOrCreateNew(Content c, Set<MediaItem> collector, Codec deserializer)
	{
		final int itemId = c.getPosition();
		MediaItem m;
		// Linear scan of the collector in which the first item with a matching index wins; newly
		// built items are not added to it here.
		for (Iterator<MediaItem> it = collector.iterator(); it.hasNext();)
		{
			m = it.next();
			if (m.getIndex() == itemId)
			{
				new StringBuilder("getFromCacheOrCreateNew() - found from cache: ").append(m).toString();
				return m;
			}
		}
		// isFeatured, not isProtected, decides which video type is built.
		if (c.isFeatured())
		{
			m = new ProtectedVideo(c, deserializer);
		}
		else
		{
			m = new Video(c);
		}
		return m;
	}

}
