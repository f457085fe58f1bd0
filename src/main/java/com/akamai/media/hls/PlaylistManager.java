/*
 * Downloads the top-level playlist, turns its entries into VariantItem descriptions, and runs one
 * PlaylistController session at a time. loadVariants must succeed first, because startSession
 * selects from the parser items and reuses the stored cookies. Each startSession stops the
 * previous session's downloader and processor threads, then carries that session's playlist and
 * sequence fields into the new controller. Query methods delegate to the current session and
 * return fixed defaults when there is none.
 */
package com.akamai.media.hls;

import com.akamai.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class PlaylistManager {
    /**
     * Cookies from the last playlist download, or null when there were none; they are handed to
     * each session and dropped when the playlist is disposed.
     */
    private Hashtable<String, String> cookies = null;
    private PlaylistParser parser = null;
    private PlaybackHost listener;
    public PlaylistController session = null;
    public PlaylistManager(PlaybackHost listener){
        this.listener = listener;
        parser = new PlaylistParser();
    }

    /**
     * Returns null on a failed download (error type 0 with the HTTP response code) or an invalid
     * parse (type -1 with the parser's code).
     */
    public final VariantItem[] loadVariants(String url){
        String content = null;
        VariantItem[] result = null;
        byte[] data;
        String baseUrl;

        // Download again when a redirect switches between http and https
        while(true) {
            HttpDownloader downloader = new HttpDownloader();
            data = downloader.download(url, null, true);

            if (data == null) {
                listener.setLastErrorCode(0, downloader.responseCode);
                return null;
            }

            cookies = (!downloader.cookies.isEmpty()) ? downloader.cookies : null;
            baseUrl = downloader.url;
            // A null final url means the requested url is used as the base.
            if(baseUrl == null) {
                baseUrl = url;
                break;
            }

            // Example: an http request that ends at an https location is downloaded again from
            // that location; a result with the same scheme ends the loop.
            if(Utils.isHttps(baseUrl) && !Utils.isHttps(url)){
                url = baseUrl;
            }else if(!Utils.isHttps(baseUrl) && Utils.isHttps(url)){
                url = baseUrl;
            }else
                break;
        }

        // Decodes with the platform default charset.
        content = new String(data);

        parser.parse(baseUrl, content, cookies);

        if(parser.isValid){
            // A media playlist is wrapped as a single variant entry with bandwidth "1" pointing at
            // the playlist itself.
            if(!parser.isVariant){
                if (parser.items != null)
                    parser.items.clear();
                else
                    parser.items = new ArrayList<PlaylistItem>();
                if (parser.itemIndex != null)
                    parser.itemIndex.clear();
                parser.mediaSequence = 0;

                Map<String, Object> tempChars = new HashMap<String, Object>();
                tempChars.put("bandwidth", "1");

                parser.items.add(new PlaylistItem(tempChars, baseUrl, 0, 0, null, true));
            }

            if(parser.items != null){
                result = new VariantItem[parser.items.size()];

                for(int i = 0; i < parser.items.size(); i++) {
                    result[i] = new VariantItem(parser.items.get(i).bandwidth, parser.items.get(i).width, parser.items.get(i).height,
                            parser.items.get(i).videoCodec, parser.items.get(i).profile, parser.items.get(i).audioCodec);
                }
            }
        }else{
            listener.setLastErrorCode(-1, parser.errorCode);
        }
        return result;
    }

    /**
     * Uses the first item with the exact bandwidth as the primary url and the second as the
     * backup. Returns false if no item matches or no valid playlist was loaded.
     */
    public final boolean startSession(int bandwidth, int startSequence, int segmentSequence, int seekSequence, boolean usePrimary) {
        String playlistUrl = null;
        String backupPlaylistUrl = null;
        boolean result = false;

        if(parser.isValid && parser.items != null) {
            for (int i = 0; i < parser.items.size(); i++) {
                PlaylistItem item = parser.items.get(i);
                if (parser.items.get(i).bandwidth == bandwidth) {
                    if (playlistUrl != null) {
                        backupPlaylistUrl = item.url;
                        break;
                    } else {
                        playlistUrl = item.url;
                        // a second playlist with the same bandwidth becomes the backup
                    }
                }
            }

            if (playlistUrl != null) {
                // The old threads are stopped before the session is replaced, so two sessions
                // never download at once.
                stopDownloaders();

                PlaylistParser temp = null;

                int tempSequence = 0;
                int segmentSeq = -1;
                int tempLastMediaSequence = 0;
                // State from the previous session, left in place by stopPlayback(false), seeds the
                // new controller.
                if(session != null) {
                    temp = session.playlist;
                    tempSequence = session.segmentSequence;
                    tempLastMediaSequence = session.currentSequence;
                    segmentSeq = session.pendingSeekSegment;
                }
                session = new PlaylistController(listener, playlistUrl, backupPlaylistUrl, cookies, temp, tempSequence, tempLastMediaSequence, segmentSeq);

                // A negative seekSequence keeps the controller's own pending seek time.
                if (seekSequence >= 0)
                    session.pendingSeekTime = seekSequence;

                session.usingPrimary = usePrimary;
                session.lastMediaSequence = startSequence;
                session.lastSequenceSeen = segmentSequence;

                // The threads are started only when the controller has not requested a reload.
                if (!session.reloadRequested) {
                    session.downloader.start();

                    session.processor.start();
                }
                result = true;
            }
        }
        return result;
    }

    public final void stopSession(boolean disposePlaylist)
    {
        stopDownloaders();

        if(disposePlaylist) {
            session = null;
            cookies = null;
        }
    }

    public final NamedValue getSegment(int time) {
        return (session != null) ? session.seekTo(time) : null;
    }

    /**
     * Marks each thread stopped and runs a helper thread on it, then waits at most 250 ms for
     * each; interruption is ignored, so this returns within about half a second.
     */
    private synchronized void stopDownloaders() {
        if(session != null){

            PlaylistController s = session;
            try {
                if (s.downloader != null){
                    VariantPlaylistDownloader d = s.downloader;
                    d.stopped = true;
                    new Thread(new VariantPlaylistDownloaderRunnable(d)).start();
                    s.downloader.join(250);
                }

                if (s.processor != null){
                    SegmentProcessingThread c = s.processor;
                    c.cancelled = true;
                    new Thread(new SegmentProcessingRunnable(c)).start();
                    s.processor.join(250);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * True once a complete playlist has handed out its last segment and the player has no buffer
     * queued.
     */
    public final boolean hasReachedEnd() {
        return session != null && session.isComplete() && !session.hasCurrentSegment() && listener.getBuffersInQueue() == 0;
    }

    public final int getBandwidth()
    {
        // Returns the session playlist's duration, not a measured rate.
        return (session != null) ? session.playlist.duration : 0;
    }

    public final int getDownloadedCount(){
        return session != null ? session.getLiveOffset() : 0;
    }

    public final int getBuffersToDownload(){
        // Example: 10 playlist items with currentSegment 7 gives 3; a currentSegment of -1 gives
        // 0.
        return (session != null && session.currentSegment != -1) ? session.playlist.items.size() - session.currentSegment : 0;
    }

    public final long getBytesLength(){
        return (session != null) ? session.processor.bytesDownloaded + session.downloader.bytesDownloaded : 0;
    }

    public final boolean isLive(){
        // Reports the session's usingPrimary flag, and true with no session.
        return (session != null) ? session.usingPrimary : true;
    }

    public final boolean isDvrEnabled(){
        return (session != null) ? session.isStaticPlaylist() : false;
    }

    public final int getBufferedCount(){
        // ServiceHandler sends this fetcher value to the client as the playback position.
        return session != null ? session.processor.fetcher.bandwidth : 0;
    }

    public final VersionStamp getSegmentInfo(String url){
        return session != null ? session.getPlaybackTime(url) : null;
    }

    public final int getSegmentIndex(String url){
        return session != null ? session.getSegmentSequence(url) : -1;
    }
}
