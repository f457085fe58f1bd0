/*
 * Queues load jobs for content groups and keeps at most five active at once, handing loaded groups
 * to selection listeners. Schedules load a given day's guide, today by default. Other groups load
 * by their label. When a job reports back, it is removed, its results are merged into its group,
 * listeners are told, and the next inactive job is started. Failures only free the slot.
 */
package com.eldelin.fuugo.loader;

import android.os.Handler;

import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.playback.ContentCollection;
import com.eldelin.fuugo.model.playback.PlaybackSession;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Date;
import java.util.Vector;

public final class MediaItemLoader implements LoaderCallback, ContentCollection {

	@Override public final String toString() { return "JceMediaItemLoader@queue=" + jobs.size() + ", listeners=" + listeners; }

	@Override public final void addListener(SelectionListener listener) { if(!listeners.contains(listener)) listeners.add(listener); }
	@Override public final void removeListener(SelectionListener listener) { listeners.remove(listener); }


	/**
	 * Shared by all loader instances and used only in log text.
	 */
	private static int loadCount = 0;
	private static int loadedItems = 0;


    private Vector<PlaybackSession> jobs = new Vector<PlaybackSession>();
    private int maxActive = 5;
    private Vector<SelectionListener> listeners = new Vector<SelectionListener>();
    /**
     * Created on the thread that builds the loader, which must have a Looper.
     */
    private Handler handler = new Handler();
    /**
     * Time the current run of loads began, or 0 when idle. It is set on the first activation and
     * reset when the queue empties or on clear.
     */
    private long activationStart = 0;

    @Override
    public final void addItem(Content item) {
    	new StringBuilder("addToLoadQueue() - ").append(item);
    	// A schedule loads today's guide and any other group loads without a date. Other content
    	// is ignored.
    	if (item instanceof Schedule) scheduleLoad((ContentGroup)item, new Date());
    	else if (item instanceof ContentGroup) {
    		LoadJob job = new LoadJob((ContentGroup)item);
    		job.listener = this;
    		submitJob(job);
    	}
    }
    
    @Override
    public final void addItemWithTag(Content item, Object tag) {
    	new StringBuilder("addToLoadQueue() - ").append(item).append(", ").append(tag);
    	// Only a schedule with a Date tag is queued; other combinations are ignored.
    	if (item instanceof Schedule && tag instanceof Date) scheduleLoad((ContentGroup)item, (Date)tag);
    }
    
    private void scheduleLoad(ContentGroup item, Date date) {
    	String dateStr = DateUtils.formatDate(date);
    	LoadJob job = new LoadJob(item, dateStr);
    	job.listener = this;
    	submitJob(job);
    }

    private void submitJob(PlaybackSession job) {
    	// The job is queued first. activateNext then starts the first inactive job in queue
    	// order, which is not always this one.
    	jobs.add(job);
		int active = 0;
		// Active counts only jobs whose isLocked has been called and that have not been released.
		for(PlaybackSession ld : jobs) if(ld.isActive()) active++;
		if(active < maxActive) activateNext();
		else new StringBuilder("... - activate later: ").append(job);
	}

	@Override
	public final void clear() {
		new StringBuilder("stop() - ").append(this);
		// Released jobs drop their listener, so requests still in flight no longer call back here.
		cancelAll();
		activationStart = 0;
		listeners.removeAllElements();
	}

	private void activateNext() {
		if(!jobs.isEmpty()) {
			if(activationStart == 0) {
				activationStart = System.currentTimeMillis();
			}
			PlaybackSession next = null;
		    // Picks the first inactive job in queue order. If all queued jobs are active, nothing
		    // starts.
		    for(PlaybackSession job : jobs) { if(!job.isActive()) { next = job; break; } }
			if(next != null) {
				new StringBuilder("activate() - ").append(next).append(", jobs: ").append(jobs.size());
				// Starts the job's request and marks it active.
				next.isLocked();
			}
			else new StringBuilder("activateNext() - waiting for last load jobs to finish: ").append(jobs.size());
		}
		else if(jobs.size() == 0) {
			// Reached when the queue is empty. It logs the time since activationStart and resets
			// it.
			new StringBuilder("activateNext() - no more items to load! Finished on time: ").append(System.currentTimeMillis() - activationStart).append(" ms");
			activationStart = 0;
		}
	}
    
	private void removeJob(PlaybackSession job) {
	    new StringBuilder("removeLoadJob() - ").append(job);
		// Releasing before removal clears the listener, so a request still pending cannot call
		// back.
		job.release();
		jobs.remove(job);
	}
	
	private void cancelAll() {
		for(PlaybackSession job : jobs) job.release();
		jobs.clear();
		// Removes every callback and message still posted to this loader's handler.
		handler.removeCallbacksAndMessages(null);
	}

	@Override public final boolean isEmpty() { return jobs.isEmpty(); }
	
	/**
	 * Returns true only for an item not blacklisted and not already queued by position.
	 */
	@Override
	public final boolean accepts(Content item) {
		if(FailureBlacklist.isBlacklisted(item.getPosition()) == false) {
			boolean queued = false;
			for(PlaybackSession job : jobs) {
				// Matching is by position, so a different item at the same position counts as
				// already queued.
				if(job.getIndex() == item.getPosition()) {
					queued = true;
					break;
				}
			}
			return queued == false;
		}
		new StringBuilder("accepts() - REJECTED - item has been added to black list: ").append(item);
		return false;
	}

    @Override
    public final void onLoaded2(PlaybackSession job, Vector<Content> items) {
    	new StringBuilder("onLoaded() - ").append(job).append(", items found: ").append(items.size());
    	// Results for a job that is no longer active, such as one released by clear, are dropped.
    	if(job.isActive()) {
        	loadCount++;
        	loadedItems += items.size();
        	new StringBuilder("... loads: ").append(loadCount).append(", items loaded: ").append(loadedItems);
        	// Only empty results count towards the blacklist. onFailed records nothing.
        	if(items.size() == 0) FailureBlacklist.recordFailure(job.getIndex());
        	// Removed before activateNext so the freed slot is counted.
        	removeJob(job);
        	ContentGroup substance = (ContentGroup) job.getContent();
    		// Results are appended to the job's own group, and listeners receive that group. A
    		// schedule's guide replaces the programmes it held, so a guide loaded again shows once.
    		if(substance instanceof Schedule) substance.setItems(items);
    		else for(Content content : items) substance.addItem(content);
    		// Listeners are copied first so the list may change during callbacks. Each listener
    		// gets itself as the first argument.
    		for(SelectionListener listener : new Vector<SelectionListener>(listeners)) listener.onItemSelected(listener, substance);
    		activateNext();
    	}
    }

    @Override
    public final void onFailed(PlaybackSession job) {
    	new StringBuilder("onFailed() - ERROR - ").append(job);
    	// An inactive job was already removed or released, so the slot is not freed twice.
    	if(job.isActive()) {
    		removeJob(job);
    		activateNext();
    	}
    }

}
