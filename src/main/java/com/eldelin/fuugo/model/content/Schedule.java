package com.eldelin.fuugo.model.content;

import java.util.Date;
import java.util.Vector;

/**
 * A content group of broadcasts bounded by a start and end date. It has a heading separate from
 * the group label.
 */
public interface Schedule extends ContentGroup {
    public void setStartDate(Date start);

    public void setEndDate(Date end);

    public Date getStartDate();

    public Date getEndDate();

    public String getHeading();

    public boolean isLive();

    public Broadcast getCurrentItem();        // Get current program

    public Broadcast getNextItem();            // Get next program

    public Vector<Broadcast> getBroadcastsBetween(Date start, Date end);

    /**
     * Whether the programmes are still to be loaded before the schedule is checked.
     */
    public boolean isEpgRequested();

    public void setEpgRequested(boolean requested);

    public String requestMetadata(MetadataKey key);
}
