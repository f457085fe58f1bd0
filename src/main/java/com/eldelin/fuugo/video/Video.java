/*
 * Adapts a Content item into a player MediaItem. The constructor copies the position, link and
 * selected metadata once, and builds a VideoInfo for the display fields. The quality list holds
 * one AUTO entry for the content link, and getDefaultQuality picks from it using VideoFactory's
 * shared default.
 */
package com.eldelin.fuugo.video;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.QualityLevel;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.StreamMetadata;

import java.util.Vector;

class Video implements MediaItem
{
	protected final StreamMetadata	info;
	protected int					videoId				= -1;
	private String					youtubeId			= null;
	private Vector<QualityUrl>		subscriptions		= null;
	private int						logicalNumber		= -1;
	private String					contentProvider		= null;

	public Video(Content c)
	{
		// The content position becomes the index that VideoFactory uses to find cached items.
		videoId				= c.getPosition();
		
		{
			final Vector<QualityUrl> sources		= new Vector<QualityUrl>();
			sources.add(new QualityUrl(QualityLevel.AUTO, c.getLink()));
			subscriptions		= sources;
		}
		
		final boolean isLive = (c.getContentType() == ContentType.LIVESTREAM);
		info				= new VideoInfo(c, isLive);
		youtubeId			= c.getMetadata(MetadataKey.YOUTUBE_ID);
		contentProvider		= c.getMetadata(MetadataKey.CONTENT_PROVIDER);

		try
		{
			// Missing or non-numeric metadata throws NumberFormatException, which leaves
			// logicalNumber at -1.
			logicalNumber	= Integer.parseInt(c.getMetadata(MetadataKey.LOGICAL_NUMBER));
		}
		catch (NumberFormatException e)
		{
		}
	}
	
	@Override
	public String toString()
	{
		return new StringBuilder("JceVideo")
				.append("@title="		).append(info.getTitle())
				.append(", id="			).append(videoId)
				.toString();
	}

	@Override
	public final int getIndex()
	{
		return videoId;
	}

	@Override
	public final String getTitle()
	{
		return youtubeId;
	}

	@Override
	public final Vector<QualityUrl> getQualityUrls()
	{
		return subscriptions;
	}

	@Override
	public final QualityUrl getDefaultQuality()
	{
		// Returns the first entry matching VideoFactory.defaultSource, else the first entry, else
		// a dummy AUTO entry with an empty URL. With the single AUTO entry built in the
		// constructor, a default other than AUTO still returns that entry through the second step.
		final Vector<QualityUrl> sources	= getQualityUrls();
		// Find default
		for (QualityUrl s : sources)
		{
			if (s.quality == VideoFactory.defaultSource)
			{
				return s;
			}
		}
		// Pick the first one
		if (sources.size() > 0)
		{
			return sources.firstElement();
		}
		// No sources at all? Just a dummy
		return new QualityUrl(QualityLevel.AUTO, "");
	}

	@Override
	public final StreamMetadata getMetadata()
	{
		return info;
	}
}
