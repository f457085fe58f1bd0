package com.eldelin.fuugo.coremobile.ui.epgdialog;

import android.widget.ProgressBar;

import com.eldelin.fuugo.model.content.ScheduleUtils;

/**
 * Moves a running programme's progress bar to now, and schedules the next update while it runs.
 */
final class ProgressRunnable implements Runnable {
	final MediaItemInfoDialog dialog;
	final long startTime;
	final long endTime;
	final ProgressBar progressBar;

	ProgressRunnable(MediaItemInfoDialog dialog, long startTime, long endTime, ProgressBar progressBar) {
		this.dialog = dialog;
		this.startTime = startTime;
		this.endTime = endTime;
		this.progressBar = progressBar;
	}

	@Override
	public final void run() {
		progressBar.setProgress(ScheduleUtils.getMillisSince(startTime));
		if (ScheduleUtils.isBetween(startTime, endTime)) {
			dialog.scheduleProgressUpdate(progressBar, startTime, endTime);
		}
	}
}
