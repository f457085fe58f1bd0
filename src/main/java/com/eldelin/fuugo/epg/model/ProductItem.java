/*
 * Extends MediaItem with sale, recording and rental date ranges plus a separate table of recording
 * URLs. isSubscribed is true when DateUtils reports WITHIN for the recording range, and isTrial
 * applies the same test to the rental range. While isTrial holds, getLink serves a recording URL
 * instead of the normal video link.
 */
package com.eldelin.fuugo.epg.model;

import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.Subscribable;
import com.eldelin.fuugo.utils.DateStatus;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Date;
import java.util.Hashtable;

//non-public!
final class ProductItem extends MediaItem implements Subscribable
{
    Date saleStart;
    Date saleEnd;
    Date recordingStart;
    Date recordingEnd;
    Date rentalStart;
    Date rentalEnd;
    private Hashtable<MetadataKey, String> recordingUrls;

    ProductItem()
    {
        super();

        recordingUrls = new Hashtable<MetadataKey, String>();
    }

    @Override
    public final String toString()
    {
        return "ProductItem@title=" + title;
    }

    @Override
    public final boolean isSubscribed()
    {
        return isWithin(recordingStart, recordingEnd);
    }

    @Override
    public final Date getExpiryDate()
    {
        return recordingStart;
    }

    @Override
    public final boolean isTrial()
    {
        // If either rental date is missing there is no trial, so DateUtils is consulted only when
        // both are set.
        final boolean res = rentalStart == null || rentalEnd == null ? false : isWithin(rentalStart, rentalEnd);
        return res;
    }

    @Override
    public final String getLink()
    {
        final String res;

        // During a trial only recordingUrls are consulted, in ContentBuilder.videoUrlKeys order.
        // If none is set the result is an empty string, with no fallback to the normal link.
        if(isTrial())
        {
            // the first key that has a recording URL wins
            for(final MetadataKey key : ContentBuilder.videoUrlKeys)
            {
                final String url = recordingUrls.get(key);
                if(url != null && !url.isEmpty())
                {
                    new StringBuilder()
                            .append("getVideoUrl() - recording: ").append(key).append(", ").append(url);
                    return url;
                }
            }

            new StringBuilder()
                    .append("getVideoUrl() - WARNING - doesn't have recording "
                            + " url: ").append(this);
            res = "";
        }
        else
        {
            res = super.getLink();
        }

        return res;        
    }

    private static boolean isWithin(final Date start, final Date end)
    {
        final DateStatus status = DateUtils.getDateStatus(start,end);
        // Any status other than WITHIN counts as outside the range.
        return (status == DateStatus.WITHIN);
    }

    final void putRecordingUrl(final MetadataKey key, final String value)
    {
        recordingUrls.put(key, value);
    }
}
