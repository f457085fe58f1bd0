/*
 * Implements the base Content record: a title, summary, caption, integer position, image URLs
 * keyed by ImageType, and string metadata keyed by MetadataKey, all filled in through
 * package-level setters and fields after construction. The getters map those fields onto the
 * Content interface, so getId returns the title field, getTitle the summary and getSubtitle the
 * caption. Image, link and metadata lookups never return null for a missing value; they fall back
 * to another image, an empty string or zero.
 */
package com.eldelin.fuugo.epg.model;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.ParentalRating;
import com.eldelin.fuugo.model.content.ParentalRatingSystem;
import com.eldelin.fuugo.model.source.PlaybackType;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class MediaItem implements Content
{
    protected String title;
    String summary;
    String caption;
    /**
     * Position of the item, returned by getPosition and matched by MediaContainer.getItem.
     */
    protected int id;

    private Hashtable<ImageType, String> images;
    boolean playable;
    protected ContentType status;
    private Hashtable<MetadataKey, String> properties;
    PlaybackType playability;
    boolean favorite;
    ParentalRatingSystem thumbnail;
    ParentalRating backdrop;
    Vector<Content> childItems;

    /**
     * Defaults are status INVALID, playback NOT_PLAYABLE, no rating data and no child list. Title,
     * summary, caption and position keep Java defaults (null, null, null, 0) until they are set.
     */
    MediaItem()
    {
        images = new Hashtable<ImageType, String>();
        playable = false;
        status = ContentType.INVALID;
        properties = new Hashtable<MetadataKey, String>();
        playability = PlaybackType.NOT_PLAYABLE;
        favorite = false;
        thumbnail = null;
        backdrop = null;
        childItems = null;
    }

    @Override
    public String toString()
    {
        return "MediaItem@" + status + ", title=" + title;
    }

    @Override
    public String getId()
    {
        return title;
    }

    @Override
    public String getTitle()
    {
        return summary;
    }

    @Override
    public String getSubtitle()
    {
        return caption;
    }

    @Override
    public final int getPosition()
    {
        return id;
    }

    @Override
    public final boolean hasImage(final ImageType key)
    {
        return images.containsKey(key);
    }

    @Override
    public String getImageUrl(final ImageType type)
    {
        final String res;

        // An exact match is returned first; otherwise any stored image is substituted. Because
        // Hashtable enumeration order is unspecified, which image is chosen is not fixed when
        // several exist. With no images at all the result is an empty string.
        if(images.containsKey(type))
        {
            res = images.get(type);
        }
        else if(!images.isEmpty())
        {
            new StringBuilder()
                    .append("getImageUrl() - ").append(title).append(" doesn't have Image: ").append(type);

            // pick any other URL as the requested one doesn't exist
            final Enumeration<ImageType> e = images.keys();
            if(e.hasMoreElements())
            {
                final ImageType key = e.nextElement();
                new StringBuilder()
                        .append("... using ").append(key).append(" instead");
                res = images.get(key);
            }
            else
            {
                res = "";
            }
        }
        else
        {
            new StringBuilder()
                    .append("getImageUrl() - WARNING - ").append(title).append(" doesn't have any Images!");
            res = "";
        }

        return res;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public final boolean isProtected()
    {
        return playable;
    }

    @Override
    public String getLink() {

        // the first key that has a URL wins
        for(final MetadataKey key : ContentBuilder.videoUrlKeys) {

            final String url = getMetadata(key);
            // getMetadata returns an empty string for absent keys, so the isEmpty check is what
            // skips them. Keys are tried in ContentBuilder.videoUrlKeys order, and an empty string
            // is returned if none has a value.
            if (url != null && !url.isEmpty()) {
                new StringBuilder()
                        .append("getVideoUrl() - ").append(key).append(", ").append(url);
                return url;
            }
        }

        new StringBuilder()
                .append("getVideoUrl() - WARNING - doesn't have video url: ").append(this);
        return "";
    }

    @Override
    public final String getMetadata(final MetadataKey key)
    {
        final String res;

        // Hashtable rejects null keys and values. A null key here, or a null value passed to
        // putProperty, throws NullPointerException, and a missing key yields an empty string
        // rather than null.
        if(properties.containsKey(key))
        {
            res = properties.get(key);
        }
        else
        {
            res = "";
        }

        return res;
    }

    @Override
    public final int getMetadataInt(final MetadataKey key)
    {
        int res;

        try
        {
            // Missing and non-numeric values both end up as 0, since parsing an empty string also
            // throws NumberFormatException: "7" gives 7, while "" or "7 days" gives 0.
            final String sres = getMetadata(key);
            final int ires = Integer.parseInt(sres);
            res = ires;
        }
        catch(final NumberFormatException e)
        {
            new StringBuilder()
                    .append("getIntProperty() - ").append(this).append(" doesn't have Property: ").append(key);
            res = 0;
        }

        return res;
    }

    @Override
    public final ContentType getContentType()
    {
        return status;
    }

    @Override
    public final boolean isFeatured()
    {
        return favorite;
    }

    @Override
    public final Vector<Content> getChildren(final ContentType status)
    {
        final Vector<Content> res;
        // Always returns a new vector holding the children whose content type is identical to the
        // argument, or an empty vector when no child list has been set.
        if(childItems != null)
        {
            res = new Vector<Content>();
            for(final Content it : childItems)
            {
                if(it.getContentType() == status)
                    res.add(it);
            }
        }
        else
        {
            res = new Vector<Content>();
        }

        return res;
    }

    @Override
    public PlaybackType getPlaybackType()
    {
        return playability;
    }

    @Override
    public final ParentalRatingSystem getParentalRatingSystem()
    {
        return thumbnail;
    }

    @Override
    public final ParentalRating getParentalRating()
    {
        return backdrop;
    }

    final void setTitle(final String title)
    {
        this.title = title;
    }

    final void setId(final int value)
    {
        this.id = value;
    }

    final void putImage(final ImageType key, final String value)
    {
        images.put(key, value);
    }

    final void setStatus(final ContentType value)
    {
        status = value;
    }

    final void putProperty(final MetadataKey key, final String value)
    {
        properties.put(key, value);
    }
}
