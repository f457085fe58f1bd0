/*
 * Represents a single scheduled Broadcast: start and end times and an integer reported as the
 * channel number, all assigned directly by same-package code. isBlocked always returns false.
 */
package com.eldelin.fuugo.epg.model;

import com.eldelin.fuugo.model.content.Broadcast;

import java.util.Date;

//not public

final class ProgramItem extends MediaItem implements Broadcast
{
    Date startTime;  // start date and time
    Date endTime;    // end date and time
    int duration;      // channel number

    ProgramItem()
    {
        super();
    }

    @Override
    public final String toString()
    {
        return "ProgramItem@" + status + ", title=" + title + ", start=" + startTime + ", end=" + endTime;
    }

    @Override
    public final Date getStartTime()
    {
        return startTime;
    }

    @Override
    public final Date getEndTime()
    {
        return endTime;
    }

    @Override
    public final int getChannelNumber()
    {
        // The value comes from the field named duration.
        return duration;
    }

    @Override
    public final boolean isBlocked()
    {
        return false;
    }
}
