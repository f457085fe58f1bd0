/*
 * Read-only contract for any piece of content: identity, title, link, subtitle and position,
 * metadata looked up by MetadataKey as text or int, images keyed by ImageType, parental rating
 * data and playback type. Because it extends Serializable, an implementation and its non-transient
 * fields must be serializable to be written by Java serialization.
 */
package com.eldelin.fuugo.model.content;

import com.eldelin.fuugo.model.source.PlaybackType;

import java.io.Serializable;
import java.util.Vector;

/**
 * Generic base for all content that contains metadata such as a title,
 * short description, and a thumbnail image.
 */
public interface Content extends Serializable {
    public String getId();

    public String getTitle();

    public String getLink();

    public boolean isFeatured();

    public String getSubtitle();

    public int getPosition();

    public String getMetadata(MetadataKey key);

    public int getMetadataInt(MetadataKey key);

    public ContentType getContentType();

    public boolean hasImage(ImageType type);

    public String getImageUrl(ImageType type);

    public ParentalRatingSystem getParentalRatingSystem();

    public ParentalRating getParentalRating();

    public boolean isPlayable();

    public PlaybackType getPlaybackType();

    public Vector<Content> getChildren(ContentType contentType);

    public boolean isProtected();
}
