/*
 * Reloads the media playlist on a schedule and hands each download to
 * PlaylistController.parsePlaylist. Each pass waits until nextLoadTime and downloads from the
 * controller's current URL with up to 40 attempts, applying any pending primary/backup switch.
 * After a successful parse it sets the next reload from the last segment's duration, backing off
 * while the content is unchanged. scheduleImmediate pulls the next reload forward and
 * requestBackupSwitch queues a switch for the next attempt. The thread ends once the playlist is
 * complete and drained, or when a load or parse fails.
 */
package com.akamai.media.hls;

import android.text.format.Time;

public final class VariantPlaylistDownloader extends Thread {
    volatile boolean stopped;
    HttpDownloader fetcher;
    long bytesDownloaded;
    private final int maxRetries = 40;
    /**
     * Set by requestBackupSwitch and consumed before the next download attempt.
     */
    private boolean switchRequested = false;
    private PlaylistController playlistController;
    /**
     * The run loop sleeps in 200 ms steps until this time has passed.
     */
    private Time nextLoadTime = null;
    /**
     * Time of the last accepted switch request, used to enforce the 8 s spacing.
     */
    private Time lastRefreshTime = null;
    /**
     * Number of consecutive reloads that returned unchanged content.
     */
    private int reloadCount = 0;
    private int pendingRetries = 0;
    /**
     * Refresh base in seconds, taken from the last segment's duration.
     */
    private int targetDuration = 0;

    public VariantPlaylistDownloader(PlaylistController playlistController) {
        this.bytesDownloaded = 0;
        this.playlistController = playlistController;
        this.stopped = false;
        this.nextLoadTime = new Time();
        this.fetcher = new HttpDownloader();
    }

    /**
     * Setting the time to now lets the run loop pass its time check within 200 ms.
     */
    public final void scheduleImmediate() {
        if (this.nextLoadTime != null) {
            this.nextLoadTime.setToNow();
        }
    }

    @Override
    public final void run() {
        super.run();
        new StringBuilder("Running Segment Downloader Thread: ").append(this.stopped);
        this.bytesDownloaded = 0;
        try {
            while (!this.stopped) {
                if (this.nextLoadTime != null) {
                    Time now = new Time();
                    now.setToNow();
                    if (Time.compare(now, this.nextLoadTime) < 0) {
                        sleep(200);
                        continue;
                    }
                }
                // Once isComplete is true nothing more is reloaded, and the thread drains the
                // remaining segments and then stops.
                if (this.playlistController.isComplete()) {
                    // No more reloads: wait until the remaining segments are consumed
                    while (this.playlistController.hasCurrentSegment() && !this.stopped) {
                        sleep(200);
                    }
                    if (!this.stopped) {
                        this.stopped = true;
                    }
                    return;
                }
                // A failed load or parse ends the thread; the controller's error code has already
                // been set for a download failure.
                if (!this.loadVariantPlaylist()) {
                    return;
                }
            }
        }
        catch (Exception exception) {
            new StringBuilder("Error in thread: ").append(exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Synchronized because the segment thread also calls it. Requests at 0 s and 5 s accept only
     * the first; a request at 9 s is accepted.
     */
    public final synchronized void requestBackupSwitch() {
        Time time = new Time();
        time.setToNow();
        if (this.lastRefreshTime == null || time.toMillis(true) - this.lastRefreshTime.toMillis(true) > 8000) {
            this.switchRequested = true;
            this.lastRefreshTime = time;
        }
    }

    /**
     * Returns false after 40 failed attempts (reporting the HTTP code unless stopped) or when
     * parsing yields no start segment.
     */
    private boolean loadVariantPlaylist() {
        this.fetcher.cookies = this.playlistController.headers;
        String url = null;
        byte[] data = null;
        int retries = 0;
        while (retries < 40 && !this.stopped) {
            // On the 20th attempt after a 404 it requests a switch, which the next check applies
            // within the same attempt.
            if (this.fetcher.responseCode == 404 && retries == 20) {
                this.requestBackupSwitch();
            }
            if (this.switchRequested) {
                this.playlistController.switchPrimaryBackup();
                this.switchRequested = false;
            }
            url = this.playlistController.getCurrentUrl();
            data = this.fetcher.download(url, null, false);
            // An empty body is retried just like a missing one.
            if (data != null && data.length != 0) break;
            ++retries;
            new StringBuilder("Failed to load variant playlist: ").append(this.playlistController.getCurrentUrl()).append(". Number of retries: ").append(retries).append(". Last HTTP code: ").append(this.fetcher.responseCode);
            try {
                sleep(200);
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
        if (data == null || data.length == 0) {
            if (!this.stopped) {
                this.playlistController.output.setLastErrorCode(0, this.fetcher.responseCode);
            }
            return false;
        }
        this.bytesDownloaded += (long)data.length;
        if (!this.playlistController.parsePlaylist(url, new String(data))) {
            return false;
        }
        this.targetDuration = this.playlistController.playlist.items.get(this.playlistController.playlist.items.size() - 1).duration;
        // A zero duration defaults to 10 s.
        if (this.targetDuration == 0) {
            this.targetDuration = 10;
        }
        long refreshMillis;
        if (!this.playlistController.liveEdge) {
            // Unchanged playlist: reload less often each time
            if (this.reloadCount == 0) {
                refreshMillis = this.targetDuration * 1000;
            } else if (this.reloadCount == 1) {
                refreshMillis = this.targetDuration * 1500;
            } else {
                refreshMillis = this.targetDuration * 3000;
            }
            refreshMillis = refreshMillis * 2L / 3L;
            ++this.reloadCount;
            this.nextLoadTime.setToNow();
            this.nextLoadTime.set(refreshMillis + this.nextLoadTime.toMillis(false));
            return true;
        }
        // New content resets the back-off and schedules the next reload one target duration ahead.
        this.reloadCount = 0;
        refreshMillis = this.targetDuration * 1000;
        this.nextLoadTime.setToNow();
        this.nextLoadTime.set(refreshMillis + this.nextLoadTime.toMillis(false));
        return true;
    }
}
