/*
 * Groups Content children in an ordered vector. When the aggregated flag is set and at least one
 * child exists, it reports image, id, title, subtitle and playback type from the first child
 * instead of its own MediaItem fields. Children are added through addItem, appendChild or
 * setItems, read back through getItems, or searched by position via getItem, which descends into
 * nested groups.
 */
package com.eldelin.fuugo.epg.model;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.source.PlaybackType;

import java.util.Vector;

class MediaContainer extends MediaItem implements ContentGroup
{
    protected Vector<Content> children;
    boolean visible;
    protected boolean expandable;
    String label;
    boolean aggregated;

    MediaContainer()
    {
        super();
        children = new Vector<Content>();
        visible = true;
        expandable = false;
        label = null;
        aggregated = false;
    }

    @Override
    public String toString()
    {
        return "MediaContainer@" + status + ", title=" + title + ", id=" + id;
    }

    @Override
    public final String getImageUrl(final ImageType type)
    {
        final String res;

        // Aggregation falls back to the item's own value whenever the children vector is empty, so
        // an aggregated container with no children behaves like a plain one; the same rule holds
        // in the four getters below.
        if(aggregated && !children.isEmpty())
        {
            res = children.firstElement().getImageUrl(type);
        }
        else
        {
            res = super.getImageUrl(type);
        }

        return res;
    }

    @Override
    public final String getId()
    {
        final String res;

        if(aggregated && !children.isEmpty())
        {
            res = children.firstElement().getId();
        }
        else
        {
            res = super.getId();
        }

        return res;
    }

    @Override
    public final String getTitle()
    {
        final String res;

        if(aggregated && !children.isEmpty())
        {
            res = children.firstElement().getTitle();
        }
        else
        {
            res = super.getTitle();
        }

        return res;
    }

    @Override
    public final String getSubtitle()
    {
        final String res;

        if(aggregated && !children.isEmpty())
        {
            res = children.firstElement().getSubtitle();
        }
        else
        {
            res = super.getSubtitle();
        }

        return res;
    }

    @Override
    public final PlaybackType getPlaybackType()
    {
        final PlaybackType res;

        if(aggregated && !children.isEmpty())
        {
            res = children.firstElement().getPlaybackType();
        }
        else
        {
            res = super.getPlaybackType();
        }

        return res;
    }

    @Override
    public final Vector<Content> getItems()
    {
        // Hands out the container's own vector, so changes the caller makes to it alter this
        // container's children.
        return children;
    }

    @Override
    public final void setItems(final Vector<Content> items)
    {
        // Clearing runs before copying, so items must be a different vector from the one getItems
        // returns. The container keeps its own vector and copies the elements into it.
        children.clear();
        children.addAll(items);
    }

    @Override
    public final void addItem(final Content item)
    {
        children.add(item);
    }

    @Override
    public final boolean isExpanded()
    {
        return visible;
    }

    @Override
    public final void setExpanded(final boolean expanded)
    {
        expandable = expanded;
    }

    @Override
    public boolean isPlayable()
    {
        // Playable only when expandable is set and there are no children yet.
        return expandable ? children.isEmpty() : false;
    }

    @Override
    public final String getLabel()
    {
        return label;
    }

    @Override
    public final Content getItem(final int id)
    {
        Content res = null;

        // searches the children and, recursively, any nested groups
        for(final Content it : children)
        {
            // The search is depth-first: each child's own position is checked before descending
            // into it, the first match wins, and null means no match anywhere. For a child at
            // position 3 that is a group holding an item at position 5, getItem(5) passes over the
            // child, descends into it and returns the nested item.
            if(it.getPosition() == id)
            {
                res = it;
                break;
            }
            else if(it instanceof ContentGroup)
            {
                final ContentGroup group = (ContentGroup)it;
                res = group.getItem(id);
                if(res != null)
                    break;
            }
        }

        return res;
    }

    final void appendChild(final Content child)
    {
        children.add(child);
    }
}
