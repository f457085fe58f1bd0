/*
 * A Video whose extra URLs come from the supplied Codec applied to the content's subscription-id
 * metadata: getAudioUrl deserializes that value and getSubtitleUrl serializes it. VideoFactory
 * creates it for featured content.
 */
package com.eldelin.fuugo.video;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.player.api.Codec;
import com.eldelin.fuugo.player.api.ExtendedMediaItem;

final class ProtectedVideo extends Video implements ExtendedMediaItem
{
	private String					subscriptionId		= null;
	private Codec					resolver			= null;

	public ProtectedVideo(Content c, Codec deserializer)
	{
		super(c);
		resolver			= deserializer;
		// Read once here; later metadata changes on c are not seen.
		subscriptionId		= c.getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE);
	}

	@Override
	public final String getAudioUrl()
	{
		return resolver.deserialize(subscriptionId);
	}

	@Override
	public final String getSubtitleUrl()
	{
		return resolver.serialize(subscriptionId);
	}

	@Override
	public final String toString()
	{
		return new StringBuilder("JceProtectedVideo")
				.append("@title="			).append(info.getTitle())
				.append(", id="				).append(videoId)
				.toString();
	}
}
