/*
 * Models a live channel as a MediaContainer whose children are expected to include Broadcast
 * entries. It adds stored start and end dates, a live flag, a channel name used as the heading,
 * and an EPG-requested flag that starts true. getBroadcastsBetween, getCurrentItem and getNextItem
 * all scan the inherited children vector: the first filters by time, and the other two rely on
 * ScheduleUtils to locate the airing entry. Metadata requests are answered from the item's own
 * property table.
 */
package com.eldelin.fuugo.epg.model;

import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.content.ScheduleUtils;

import java.util.Date;
import java.util.Vector;

final class LiveContainer extends MediaContainer implements Schedule
{
    private Date airDate = null;
    boolean live = false;
    String channelName = null;
    private Date endDate = null;
    /**
     * Starts true, so a new channel counts as having its EPG requested until
     * setEpgRequested(false) is called.
     */
    private boolean epgRequested = true;

    LiveContainer()
    {
        super();
    }

    @Override
    public final String toString()
    {
        return "LiveContainer@" + status + ", title=" + title;
    }

    @Override
    public final void setStartDate(final Date date)
    {
        airDate = date;
    }

    @Override
    public final Date getStartDate()
    {
        return airDate;
    }

    @Override
    public final Vector<Broadcast> getBroadcastsBetween(final Date start, final Date end)
    {

    final Vector<Broadcast> res = new Vector<Broadcast>();

        new StringBuilder()
                .append("getPrograms() - ").append(this);
        new StringBuilder()
                .append("... time slot start: ").append(start);
        new StringBuilder()
                .append("... time slot end: ").append(end);

        // Only Broadcast children are considered. A program is kept if it starts exactly at the
        // slot start, or if it starts after it and ends strictly before the slot end. For a
        // 10:00–12:00 slot, 10:00–11:00 and 10:30–11:30 are kept, while 09:30–10:30 and
        // 11:00–12:00 are not, since the latter ends at, not before, the slot end.
        for(final Content it : this.children)
        {
            if(it instanceof Broadcast)
            {
                final Broadcast pi = (Broadcast)it;
                final Date program_start = pi.getStartTime();
                final Date program_end = pi.getEndTime();
                if(      (program_start.equals(start))
                        || (program_start.after(start) && program_end.before(end)))
                {
                    res.add(pi);

                    new StringBuilder()
                            .append("... ").append(it);
                    new StringBuilder()
                            .append("... ... program start: ").append(program_start);
                    new StringBuilder()
                            .append("... ... program end: ").append(program_end);
                }
            }
        }

        return res;
    }

    @Override
    public final boolean isLive()
    {
        return live;
    }

    @Override
    public final String getHeading()
    {
        return channelName;
    }

    @Override
    public final boolean isPlayable()
    {
        // getMetadataInt yields 0 for a missing or non-numeric EPG_DAYS. So a channel is playable
        // only when expandable is set, EPG_DAYS parses to at least 1, and no children have been
        // loaded yet: "7" with no children gives true, and "" gives false.
        return expandable && getMetadataInt(MetadataKey.EPG_DAYS) > 0 && children.size() == 0;
    }

    @Override
    public final Broadcast getCurrentItem()
    {
        final Broadcast item = ScheduleUtils.findAiring(children);
        return item;
    }

    @Override
    public final Broadcast getNextItem()
    {
        final Vector<Content> items = this.children;
        final int idx = ScheduleUtils.indexOfAiring(items);

        Broadcast res = null;
        // The child after the airing one is returned only when the airing index is valid and not
        // the last. With three children, index 1 yields child 2, while index 2 or a negative index
        // yields null. The cast requires that following child to be a Broadcast.
        if(idx >= 0 && idx < (items.size() - 1))
        {
            final int idx2 = idx + 1;
            res = (Broadcast)items.get(idx2);
        }

        return res;
    }

    @Override
    public final void setEndDate(final Date date)
    {
        endDate = date;
    }

    @Override
    public final Date getEndDate()
    {
        return endDate;
    }

    @Override
    public final boolean isEpgRequested()
    {
        return epgRequested;
    }

    @Override
    public final void setEpgRequested(final boolean requested)
    {
        epgRequested = requested;
    }

    /**
     * The channel's metadata comes with it from the homescreen, so it is answered at once.
     */
    @Override
    public final String requestMetadata(final MetadataKey key)
    {
        return getMetadata(key);
    }
}
