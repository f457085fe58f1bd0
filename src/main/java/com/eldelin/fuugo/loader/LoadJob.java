/*
 * Holds one load of a content group's items. isLocked starts it: the job is marked active, a URL
 * is built from the group's label, and an asynchronous GET is sent, answered through
 * LoadJobListener. release marks it inactive and drops its listener.
 */
package com.eldelin.fuugo.loader;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.playback.PlaybackSession;
import com.eldelin.fuugo.utils.http.GetQuery;

public final class LoadJob implements PlaybackSession {

	final ContentGroup item;

	LoaderCallback listener;
	/**
	 * Formatted day string. It is null for non-schedule jobs and is read for schedules and by
	 * ContentFetchTask for livestreams.
	 */
	String date;
	
	LoadJob(ContentGroup item) {
		this.date = null;
		this.item = item;
	}

	LoadJob(ContentGroup item, String date) {
		this.date = date;
		this.item = item;
	}
	
	@Override public final String toString() { return "JceLoadJob@"+item; }

	@Override public final int getIndex() { return item.getPosition(); }
	@Override public final Content getContent() { return item; }
	@Override public final boolean isActive() { return started; }

	private boolean started = false;

	@Override
	public final boolean isLocked() {
		started = true;
		String url = item.getLabel();
		if(item instanceof Schedule) {
			Schedule schedule = ((Schedule) item);
			// For label L, date D and heading H, the URL is L?day=D&epg_id=H.
			url += "?day="+date+"&epg_id="+schedule.getHeading();
		}
		new GetQuery(url).executeAsync(new LoadJobListener(this));
		// Always false; the return value is not used by MediaItemLoader.
		return false;
	}
	
	@Override public final void release() { started = false; listener = null; }
	
}
