/*
 * Tracks the parsed media playlist and the index of the next segment to fetch, and shares that
 * state between the two threads created in the constructor. The playlist refresher
 * (VariantPlaylistDownloader) passes each download to parsePlaylist, which re-anchors
 * currentSegment just after the last segment handed out. The segment fetcher
 * (SegmentProcessingThread) calls hasCurrentSegment and then nextSegment to take items in order.
 * seekTo and findSegmentIndex map a time position to a segment and an offset, while getLiveOffset
 * and getPlaybackTime derive times relative to the end of a sliding playlist. Position state is
 * guarded by a ReentrantLock, but switchPrimaryBackup synchronizes on the instance instead.
 */
package com.akamai.media.hls;

import java.util.Date;
import java.util.Hashtable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class PlaylistController {

    // segments downloader
    SegmentProcessingThread processor;
    // variant playlist downloader
    VariantPlaylistDownloader downloader;
    /**
     * Start time of the segment chosen by a pending seek on the first load; otherwise it keeps the
     * constructor value.
     */
    public int currentSequence;
    Hashtable<String, String> headers;
    String backupUrl;
    PlaybackHost output;
    /**
     * Selects which URL getCurrentUrl returns; only switchPrimaryBackup changes it.
     */
    boolean usingPrimary = true;
    PlaylistParser playlist = null;
    /**
     * Set false when a reload returned identical content, which makes the downloader stretch its
     * refresh interval; set true on any real parse.
     */
    boolean liveEdge = true;
    /**
     * Sum of the durations of the segments before the one findSegmentIndex found; seekTo returns
     * it as the segment's start time.
     */
    private int accumulatedOffset;
    /**
     * The first successful parse chooses a start from lastMediaSequence, pendingSeekTime or a
     * default; later parses resume after the last segment handed out.
     */
    private boolean initialLoad = true;
    /**
     * Set by a primary/backup switch so that the next segment from nextSegment is marked hidden.
     */
    private boolean switchPending = false;
    /**
     * Range URL and sequence number of the last item returned by nextSegment, used by
     * parsePlaylist to find where to resume.
     */
    private String lastSegmentName = null;
    private long lastSequence = 0;
    /**
     * Seconds into the found segment where a seek lands; copied into the item's priority.
     */
    private int segmentOffset;
    /**
     * Index of the next item nextSegment returns, or -1 when no start has been chosen.
     */
    int currentSegment = -1;
    /**
     * Segment requested by seekTo, applied by the next nextSegment call; -1 means none.
     */
    int pendingSeekSegment = -1;
    private String primaryUrl;
    boolean reloadRequested = false;
    int lastMediaSequence = -1;
    /**
     * Seek time in seconds applied on the first load if it lies within the playlist duration; -1
     * means none.
     */
    int pendingSeekTime = -1;
    int segmentSequence;
    /**
     * Start time last reported by getPlaybackTime; -1 makes the next lookup adopt the segment's
     * own start time.
     */
    int lastSequenceSeen = -1;
    private final Lock lock = new ReentrantLock();

    /**
     * Builds its own PlaylistParser from the given one, or an empty one, and creates both worker
     * threads without starting them.
     */
    public PlaylistController(PlaybackHost playbackHost, String primaryUrl, String backupUrl, Hashtable<String, String> headers, PlaylistParser playlistParser, int segmentSequence, int currentSequence, int pendingSeekSegment) {
        this.segmentSequence = 0;
        this.currentSequence = 0;
        if (playlistParser != null) {
            this.playlist = new PlaylistParser(playlistParser);
        } else {
            this.playlist = new PlaylistParser();
        }
        this.primaryUrl = primaryUrl;
        this.backupUrl = backupUrl;
        this.headers = headers;
        this.output = playbackHost;
        this.segmentSequence = segmentSequence;
        this.currentSequence = currentSequence;
        this.pendingSeekSegment = pendingSeekSegment;
        new StringBuilder("Segments Downloader started. Primary: ").append(this.primaryUrl).append(", Backup: ").append(this.backupUrl);
        this.downloader = new VariantPlaylistDownloader(this);
        this.processor = new SegmentProcessingThread(this);
    }

    /**
     * Returns the range URL of the target segment as name and its start time as value, or null for
     * an out-of-range position or when no segment matches. A sliding live playlist only allows
     * positions up to getLiveOffset: with five 10 s segments that is 50 - 30 = 20.
     */
    public final NamedValue seekTo(int position) {
        NamedValue namedValue = null;
        if (this.isStaticPlaylist()) {
            int liveOffset = this.getLiveOffset();
            if (position < 0 || position > liveOffset) {
                new StringBuilder("Invalid position: ").append(position).append(". Segments before live duration: ").append(this.getLiveOffset());
                return null;
            }
        } else if (position < 0 || position > this.playlist.duration) {
            new StringBuilder("Invalid position: ").append(position).append(". Stream Duration: ").append(this.playlist.duration);
            return null;
        }
        try {
            this.lock.lock();
            this.pendingSeekSegment = this.findSegmentIndex(position);
            // Cancels the in-flight download so the fetcher drops it; nextSegment then clears the
            // aborted flag when it applies this pending seek.
            this.processor.fetcher.cancel();
            this.currentSegment = this.pendingSeekSegment;
            new StringBuilder("Seeking - CurrentSegment: ").append(this.currentSegment);
            // findSegmentIndex returns -1 for an empty playlist or a position past the summed
            // durations, so the pending seek is dropped.
            if (this.currentSegment < 0) {
                this.pendingSeekSegment = -1;
                return null;
            }
            namedValue = new NamedValue();
            PlaylistItem playlistItem = this.playlist.items.get(this.currentSegment);
            // The offset goes in priority and the encrypted flag is raised, and both are passed to
            // the next appendData for this item; the fetcher clears encrypted after a successful
            // append.
            playlistItem.priority = this.segmentOffset;
            playlistItem.encrypted = true;
            namedValue.name = playlistItem.getRangeUrl();
            namedValue.value = this.accumulatedOffset;
            // Resetting this makes getPlaybackTime take the new segment's start time instead of
            // holding the pre-seek value.
            this.lastSequenceSeen = -1;
            this.segmentSequence = 0;
            new StringBuilder("Seeking position: ").append(position).append(" mCurrentSegmentIndex: ").append(this.currentSegment).append(" ").append(namedValue.name);
        }
        finally {
            this.lock.unlock();
        }
        return namedValue;
    }

    /**
     * True only while the playlist is neither ended nor an event playlist, which is the case where
     * the last three segments are kept out of reach.
     */
    public final boolean isStaticPlaylist() {
        return !this.playlist.isEndList && !this.playlist.isEvent;
    }

    /**
     * Returns the item at currentSegment and advances the index, or returns null when nothing is
     * left. It records the item's sequence number and range URL so that parsePlaylist can resume
     * after it once the playlist is reloaded.
     */
    public final PlaylistItem nextSegment() {
        PlaylistItem playlistItem;
        this.lock.lock();
        try {
            // Checked under the lock, which hasCurrentSegment takes again reentrantly.
            if (!this.hasCurrentSegment()) {
                return null;
            }
            if (this.pendingSeekSegment != -1) {
                if (this.currentSegment != this.pendingSeekSegment) {
                    this.currentSegment = this.pendingSeekSegment;
                }
                // Clears the flag left by seekTo's cancel, so that the download of the sought
                // segment is not treated as cancelled.
                this.processor.fetcher.aborted = false;
                this.pendingSeekSegment = -1;
            }
            playlistItem = this.playlist.items.get(this.currentSegment);
            ++this.currentSegment;
            this.lastSequence = playlistItem.index;
            this.lastSegmentName = playlistItem.getRangeUrl();
            // Only the first segment after a primary/backup switch is flagged hidden.
            if (this.switchPending) {
                playlistItem.hidden = true;
                this.switchPending = false;
            }
        }
        finally {
            this.lock.unlock();
        }
        return playlistItem;
    }

    /**
     * With no backup URL it stays on the primary. Otherwise it toggles the source, asks the
     * downloader to reload now, and flags the next segment.
     */
    public final synchronized void switchPrimaryBackup() {
        if (this.backupUrl == null) {
            this.usingPrimary = true;
        } else {
            this.usingPrimary = !this.usingPrimary;
            if (this.downloader != null) {
                this.downloader.scheduleImmediate();
            }
            this.switchPending = true;
            new StringBuilder("switchPrimaryBackup. Working with primary: ").append(this.usingPrimary);
        }
    }

    /**
     * True only when currentSegment indexes an existing item; an index equal to size means every
     * segment has been handed out.
     */
    public final boolean hasCurrentSegment() {
        this.lock.lock();
        try {
            if (this.playlist == null || this.playlist.items == null || this.playlist.items.size() == 0 || this.currentSegment == -1 || this.currentSegment >= this.playlist.items.size()) {
                return false;
            }
            return true;
        }
        finally {
            this.lock.unlock();
        }
    }

    /**
     * Once this is true the downloader stops reloading and waits for the remaining segments to
     * drain.
     */
    public final boolean isComplete() {
        return this.playlist != null && this.playlist.isValid && this.playlist.isEndList;
    }

    /**
     * Returns false when the parsed playlist is invalid or empty; otherwise returns true when a
     * start index was chosen. The content comparison ignores case and runs before the lock is
     * taken.
     */
    public final boolean parsePlaylist(String url, String content) {
        // An unchanged playlist keeps the current position
        if (this.playlist != null && this.playlist.content != null && this.playlist.content.equalsIgnoreCase(content)) {
            this.liveEdge = false;
            return true;
        }
        this.lock.lock();
        try {
            this.liveEdge = true;
            // Reset so that only a match or a fallback below sets the start index.
            this.currentSegment = -1;
            this.playlist.parse(url, content, this.headers);
            PlaylistParser playlistParser = this.playlist;
            if (!playlistParser.isValid || playlistParser.items.size() == 0) {
                return false;
            }
            int size = playlistParser.items.size();
            // With a nonzero media sequence, resumes at the first item whose sequence number
            // exceeds lastSequence: after handing out 105, items 103 to 106 give index 3.
            // Otherwise it matches lastSegmentName and resumes at the next index, so a match on
            // the last item gives size, which means nothing to fetch until the next reload.
            if (!this.initialLoad) {
                int index = 0;
                while (index < size) {
                    PlaylistItem playlistItem = playlistParser.items.get(index);
                    if (playlistParser.mediaSequence != 0) {
                        if (playlistItem.index > this.lastSequence) {
                            this.currentSegment = index;
                            break;
                        }
                        ++index;
                        continue;
                    }
                    if (playlistItem.getRangeUrl().equalsIgnoreCase(this.lastSegmentName)) {
                        this.currentSegment = index + 1;
                        break;
                    }
                    ++index;
                }
                if (this.currentSegment == -1) {
                    // No match: a sliding playlist of 6 items restarts at index 3 (three from the
                    // end), and anything else restarts at 0.
                    this.currentSegment = this.isStaticPlaylist() ? ((size > 3 ? size - 3 : 0)) : 0;
                }
            } else {
                boolean useDefaultStart = true;
                // Starts after the item carrying lastMediaSequence; the loop does not break, so
                // the last match wins. When that item is last, only a non-sliding playlist accepts
                // index size, and a sliding one falls back to the default start.
                if (this.lastMediaSequence != -1) {
                    for (int i = 0; i < size; ++i) {
                        if (playlistParser.items.get(i).index != this.lastMediaSequence) continue;
                        if (i < size - 1) {
                            this.currentSegment = i + 1;
                            useDefaultStart = false;
                            continue;
                        }
                        if (this.isStaticPlaylist()) continue;
                        this.currentSegment = i + 1;
                        useDefaultStart = false;
                    }
                }
                // A seek time within the duration overrides the start chosen above and records
                // that segment's start time and in-segment offset; the pending time is cleared in
                // either case.
                if (this.pendingSeekTime != -1) {
                    if (this.pendingSeekTime < playlistParser.duration) {
                        this.currentSegment = this.findSegmentIndex(this.pendingSeekTime);
                        this.currentSequence = this.segmentSequence = playlistParser.items.get(this.currentSegment).startTime;
                        playlistParser.items.get(this.currentSegment).priority = this.segmentOffset;
                        useDefaultStart = false;
                    }
                    this.pendingSeekTime = -1;
                }
                if (useDefaultStart) {
                    // A sliding playlist starts with three segments still ahead, the same margin
                    // that getLiveOffset subtracts.
                    this.currentSegment = this.isStaticPlaylist() ? (size > 3 ? size - 3 : 0) : 0;
                }
                this.initialLoad = false;
            }
            return this.currentSegment != -1;
        }
        finally {
            this.lock.unlock();
        }
    }

    public final String getCurrentUrl() {
        return this.usingPrimary ? this.primaryUrl : this.backupUrl;
    }

    /**
     * Looks the named segment up in this playlist, then in its parent, then in the grandparent.
     * When the found start time lies within one segment duration of the last reported one, the
     * last value is kept: with a last value of 40 and a segment at 50 lasting 10, |40 - 50| = 10,
     * so 40 is reported. A segment at 70 resets it to 70.
     */
    public final VersionStamp getPlaybackTime(String name) {
        this.lock.lock();
        VersionStamp versionStamp = new VersionStamp();
        try {
            PlaylistItem playlistItem = this.playlist.getItem(name);
            PlaylistParser parentParser;
            if (playlistItem == null) {
                parentParser = this.playlist.parent;
                if (parentParser != null) {
                    playlistItem = parentParser.getItem(name);
                }
            } else {
                parentParser = null;
            }
            if (parentParser != null && playlistItem == null) {
                PlaylistParser grandParentParser = parentParser.parent;
                if (grandParentParser != null) {
                    playlistItem = grandParentParser.getItem(name);
                }
            }
            boolean found;
            int startTime;
            int duration;
            if (playlistItem != null) {
                found = true;
                duration = playlistItem.duration;
                startTime = playlistItem.startTime;
            } else {
                duration = 0;
                startTime = 0;
                found = false;
            }
            Date date = new Date();
            if (found) {
                if (this.lastSequenceSeen == -1) {
                    this.lastSequenceSeen = startTime;
                }
                if (Math.abs(this.lastSequenceSeen - startTime) <= duration) {
                    startTime = this.lastSequenceSeen;
                } else {
                    this.lastSequenceSeen = startTime;
                }
                versionStamp.version = startTime;
                // On a sliding playlist the timestamp is moved back by the seconds between the
                // segment and getLiveOffset: with a live offset of 120 and a start of 100 it is
                // now minus 20 s, and a negative gap is clamped to 0.
                if (this.isStaticPlaylist()) {
                    int behindLive = this.getLiveOffset() - startTime;
                    int offsetMillis = behindLive >= 0 ? behindLive * 1000 : 0;
                    versionStamp.timestamp = new Date(date.getTime() - offsetMillis);
                } else {
                    versionStamp.timestamp = date;
                }
            } else if (this.isStaticPlaylist()) {
                versionStamp.timestamp = new Date(date.getTime() - this.getLiveOffset() * 1000);
            } else {
                versionStamp.timestamp = date;
            }
        }
        finally {
            this.lock.unlock();
        }
        return versionStamp;
    }

    /**
     * Walks the segment durations, adding each to accumulatedOffset, until one spans the position;
     * it also sets segmentOffset. With five 10 s segments, position 23 gives index 2, offset 3 and
     * accumulated 20. It returns -1 past the end.
     */
    private int findSegmentIndex(int position) {
        if (this.playlist == null || this.playlist.items == null || this.playlist.items.size() == 0) {
            return -1;
        }
        this.accumulatedOffset = 0;
        this.lock.lock();
        try {
            int size = this.playlist.items.size();
            // A position equal to the full duration maps to the last segment, or to three from the
            // end on a sliding playlist.
            if (position == this.playlist.duration) {
                return this.isStaticPlaylist() ? size - 3 : size - 1;
            }
            int index = 0;
            while (index < size) {
                int duration = this.playlist.items.get(index).duration;
                if (this.accumulatedOffset + duration > position) {
                    this.segmentOffset = 0;
                    // On a sliding playlist an index inside the last three segments is pulled back
                    // to size - 3, with a zero offset.
                    if (this.isStaticPlaylist() && index > size - 3) {
                        index = size > 3 ? size - 3 : 0;
                    } else {
                        this.segmentOffset = position - this.accumulatedOffset;
                    }
                    new StringBuilder("seekTo segment: ").append(index).append(", offset(s): ").append(this.segmentOffset);
                    return index;
                }
                this.accumulatedOffset += duration;
                ++index;
            }
            return -1;
        }
        finally {
            this.lock.unlock();
        }
    }

    /**
     * Returns the sequence number of the named segment in the current playlist only, or -1 when it
     * is not found.
     */
    public final int getSegmentSequence(String name) {
        this.lock.lock();
        try {
            PlaylistItem playlistItem = this.playlist.getItem(name);
            if (playlistItem == null) {
                return -1;
            }
            return playlistItem.index;
        }
        finally {
            this.lock.unlock();
        }
    }

    /**
     * Falls back to the parent, then the grandparent, when a playlist has no item list, and
     * returns 0 if none has one.
     */
    public final int getLiveOffset() {
        this.lock.lock();
        try {
            PlaylistParser playlistParser = this.playlist;
            if (playlistParser.items == null) {
                playlistParser = playlistParser.parent;
                if (playlistParser == null) {
                    return 0;
                }
                if (playlistParser.items == null) {
                    playlistParser = playlistParser.parent;
                    if (playlistParser == null || playlistParser.items == null) {
                        return 0;
                    }
                }
            }
            int size = playlistParser.items.size();
            // Duration of the last three segments is excluded
            int lastSegmentsDuration = 0;
            // With a total duration of 60 and three final 10 s segments, the result is 30; with
            // two or fewer segments all of them are subtracted.
            for (int i = size > 2 ? size - 3 : 0; i < size; ++i) {
                lastSegmentsDuration += playlistParser.items.get(i).duration;
            }
            return playlistParser.duration - lastSegmentsDuration;
        }
        finally {
            this.lock.unlock();
        }
    }
}
