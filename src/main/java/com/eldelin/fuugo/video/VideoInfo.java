/*
 * Copies a Content's id, subtitle and image URLs into fields once, together with a live flag that
 * Video derives from the LIVESTREAM content type. Nothing is read from the Content after
 * construction, so later changes to it are not reflected.
 */
package com.eldelin.fuugo.video;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.player.api.StreamMetadata;

@Deprecated
final class VideoInfo implements StreamMetadata
{
	private final String			title;
	private final String			description;
	private final String			thumbnailUrl;
	private final String			backgroundUrl;
	private final String			posterUrl;
	private final String			iconUrl;
	private boolean					live				= false;
	
	public VideoInfo(Content c, boolean isLive)
	{
		// The content id serves as the title, and the description comes from the subtitle.
		title					= c.getId();
		description				= c.getSubtitle();
		thumbnailUrl			= c.getImageUrl(ImageType.THUMBNAIL);
		posterUrl				= c.getImageUrl(ImageType.POSTER_LARGE);
		backgroundUrl			= c.getImageUrl(ImageType.BACKGROUND);
		iconUrl					= c.getImageUrl(ImageType.ICON);
		live					= isLive;
	}
	
	@Override
	public final String toString()
	{
		return new StringBuilder("JceVideoInfo")
				.append("@title="		).append(title)
				.append(", is live= "	).append(live)
				.toString();
	}
	
	@Override
	public final String getTitle()
	{
		return title;
	}

	@Override
	public final String getDescription()
	{
		return description;
	}

	@Override
	public final String getThumbnailUrl()
	{
		return thumbnailUrl;
	}

	@Override
	public final String getGenre()
	{
		// Returns the BACKGROUND image URL captured in the constructor.
		return backgroundUrl;
	}

	@Override
	public final boolean isLive()
	{
		return live;
	}

}
