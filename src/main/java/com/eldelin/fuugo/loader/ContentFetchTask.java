/*
 * Parses a fetched response body into content items on a background thread, then reports them to
 * the job's listener on the UI thread. The job's content type picks the parse. Livestream
 * responses are read as a programme guide, and the schedule's start date is taken from the job's
 * date string. All others are read as a feed. A parse error yields null, which reaches onFailed
 * instead of onLoaded2.
 */
package com.eldelin.fuugo.loader;

import android.os.AsyncTask;

import com.eldelin.fuugo.epg.model.ContentBuilder;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.content.TypedContentGroup;
import com.eldelin.fuugo.utils.DateUtils;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

final class ContentFetchTask extends AsyncTask {

	final LoadJob job;
	ContentFetchTask(LoadJob job) { this.job = job; }

	@Override
	protected final Object doInBackground(Object[] params) { return fetchItems((String[])params); }
	@Override
	protected final void onPostExecute(Object result) {
		Vector<Content> items = (Vector<Content>) result;
		if(items != null) {
			// With no listener, as after the job is released, the result is dropped.
			if(job.listener != null) job.listener.onLoaded2(job, items);
		}
		else if(job.listener != null) job.listener.onFailed(job);
	}

	private Vector<Content> fetchItems(String... param) {
		String xml = param[0];
		Vector<Content> items = null;
		FeedParser parser = new FeedParser();
		try {
			ContentType contentType = job.item.getContentType();
			if(contentType == ContentType.SEARCH) {
				items = parser.parseFeed(xml);
				ContentType type = ((TypedContentGroup) job.item).getGroupType();
				// A clip search uses the first parsed entry's clips as its result.
				if(type == ContentType.CLIP) items = expandClips(items);
			}
			else if(contentType == ContentType.PLAYLIST) {
				items = parser.parseFeed(xml);
				// A playlist response holding exactly one entry is taken as the playlist itself,
				// so its clips become the result.
				if(items.size() == 1) items = expandClips(items);
			}
			else if(contentType == ContentType.LIVESTREAM) {
				items = parser.parseEpg(xml);
				((Schedule) job.item).setStartDate(DateUtils.parseDate(job.date));
			}
			else items = parser.parseFeed(xml);
		}
		catch (XmlPullParserException e) {
			new StringBuilder("... - ERROR - ").append(e.getMessage());
			e.printStackTrace();
			// Null here makes onPostExecute report onFailed.
			items = null;
		}
		catch (IOException e) {
			new StringBuilder("... - ERROR - ").append(e.getMessage());
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	private Vector<Content> expandClips(Vector<Content> items) {
		// An empty list, or a first entry that is not a group, comes back unchanged.
		if(!items.isEmpty()) {
			Content content = items.firstElement();
			if(content instanceof ContentGroup) {
				ContentGroup updatedPlaylist = (ContentGroup) items.firstElement();
				// The parsed playlist's data is merged into the job's own item before its clips
				// are returned.
				ContentBuilder.updatePlaylist(job.item, updatedPlaylist);
				items = updatedPlaylist.getItems();
			}
			else new StringBuilder("updateExistingPlaylistAndGetClips() - ERROR - expecting Playlist, but got: ").append(content);
		}
		return items;
	}

}
