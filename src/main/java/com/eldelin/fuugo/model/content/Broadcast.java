package com.eldelin.fuugo.model.content;

import java.util.Date;

/**
 * Interface for all broadcast related content except
 * Schedule which is considered as ContentGroup instead.
 */
public interface Broadcast extends Content {
    public Date getStartTime();

    public Date getEndTime();

    public int getChannelNumber();

    /**
     * Still checked by ScheduleUtils, where blocked broadcasts never count as airing.
     */
    @Deprecated
    public boolean isBlocked();
}
