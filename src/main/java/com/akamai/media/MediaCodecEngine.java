/*
 * Adapts the MediaEngine interface to a pipeline engine. createStreamingMediaPlayer builds the
 * dispatcher and starts a thread per worker, and pushSegment wraps downloaded data as a
 * MediaSample and appends it to worker queues. The query methods read dispatcher fields or worker
 * queues. clearBuffer flushes the workers but keeps the dispatcher, while releasePlayer resets it
 * and drops it. The native callback hooks do nothing, and initNativeEngine always reports success.
 */
package com.akamai.media;

import android.view.Surface;

import com.akamai.media.hls.ErrorInfo;
import com.akamai.media.pipeline.MediaSample;
import com.akamai.media.pipeline.MediaWorker;
import com.akamai.media.pipeline.SampleQueue;
import com.akamai.media.pipeline.WorkerThread;

import java.util.Iterator;

/**
 * MediaEngine built on a com.akamai.media.pipeline.MediaEngine with one WorkerThread per worker. Most calls do nothing
 * until createStreamingMediaPlayer has run.
 */
public final class MediaCodecEngine implements MediaEngine {
    private final String tag = "MediaCodecHelper";

    /**
     * This is null before createStreamingMediaPlayer and after releasePlayer, and every method
     * that reads it checks for null.
     */
    private com.akamai.media.pipeline.MediaEngine dispatcher;
    /**
     * The surface is only read when the dispatcher is built, so setSurface must come before
     * createStreamingMediaPlayer to reach the pipeline.
     */
    private Surface surface;
    public SwitchController listener;

    public int bitrate = 0;

    @Override
    public void initEventCallbacks() {

    }

    @Override
    public boolean initNativeEngine() {
        return true;
    }

    @Override
    public void shutdownNativeMediaEngine() {

    }

    @Override
    public void setListener(SwitchController listener) {
        this.listener = listener;
    }

    @Override
    public void detachListener() {
        this.listener = null;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public boolean createStreamingMediaPlayer() {
        // Repeated calls reuse the existing dispatcher and start no further threads; the result is
        // true either way.
        if (dispatcher == null) {
            dispatcher = new com.akamai.media.pipeline.MediaEngine(this, surface);
            for (MediaWorker worker : dispatcher.workers) {
                new WorkerThread(dispatcher, worker).start();
            }
        }
        return true;
    }

    @Override
    public int getBufferInQueue()
    {
        // Integer.MAX_VALUE is returned when there is no dispatcher or no worker is ready for
        // input. Otherwise the result is the queue size of the first ready worker.
        int count = Integer.MAX_VALUE;

        if (dispatcher != null) {
            MediaWorker worker;
            Iterator<MediaWorker> it = dispatcher.workers.iterator();
            while (it.hasNext()) {
                worker = it.next();
                if (worker.isReadyForInput()) {
                    count = worker.getQueue().size();
                    break;
                }
            }
        }
        return count;
    }

    @Override
    public void setPlayingPauseState(boolean isPlaying){
        if (dispatcher != null) {
            dispatcher.playbackState =
                    (isPlaying ? com.akamai.media.pipeline.MediaEngine.STATE_PLAYING :
                            com.akamai.media.pipeline.MediaEngine.STATE_PAUSED);
        }
    }

    @Override
    public boolean pushSegment(String url, byte[] data, boolean dataEncrypted, boolean isLive, int segmentIndex,
                               boolean onDemand, int segmentPosition, int bitrate) {
        if (dispatcher != null) {
            // Every sample is built as TYPE_ALL, so the test below sends it to video and audio
            // workers and never to a TYPE_DATA worker. The same object goes into each matching
            // queue, and the bitrate argument is stored in the sample.
            MediaSample sample =
                    new MediaSample(data, url, dataEncrypted, isLive, onDemand,
                            MediaSample.TYPE_ALL, segmentPosition, segmentIndex, bitrate);
            // hand the sample to every worker that accepts its type
            for (MediaWorker worker : dispatcher.workers) {
                if (worker.getBufferType() == MediaSample.TYPE_VIDEO
                        && (sample.type == MediaSample.TYPE_ALL || sample.type == MediaSample.TYPE_VIDEO)
                        || worker.getBufferType() == MediaSample.TYPE_AUDIO
                        && (sample.type == MediaSample.TYPE_ALL || sample.type == MediaSample.TYPE_AUDIO)
                        || worker.getBufferType() == MediaSample.TYPE_DATA && sample.type == MediaSample.TYPE_DATA) {
                    SampleQueue queue = worker.getQueue();
                    // The append holds queue.lock, the object SampleQueue exposes for guarding
                    // items.
                    synchronized (queue.lock) {
                        queue.items.add(sample);
                    }
                }
            }
        }
        // Without a dispatcher the segment is dropped but true is still returned.
        return true;
    }

    @Override
    public long getTimePosition() {
        long position = 0;
        if (dispatcher != null) {
            // This is presentationTimeMs from the dispatcher, or 0 before creation and after
            // release.
            position = dispatcher.presentationTimeMs;
        }
        return position;
    }

    @Override
    public void clearBuffer() {
        if (dispatcher != null) {
            // Playback is set to paused before the workers flush their queues. The dispatcher and
            // its threads remain, so pushSegment can refill them.
            dispatcher.playbackState = com.akamai.media.pipeline.MediaEngine.STATE_PAUSED;

            for (MediaWorker worker : dispatcher.workers) {
                worker.flush();
            }
        }
    }

    @Override
    public int getBitrateOfLastSegmentPushed() {
        // This field starts at 0; pushSegment keeps its own bitrate argument in the sample
        // instead.
        return bitrate;
    }

    /**
     * Returns 0 with the URL of the first ready worker's current buffer, otherwise -1. errorInfo
     * must be non-null and its code is always set to 0. Without a dispatcher message is left as
     * it was, so the result follows the old value.
     */
    @Override
    public int getCurrentPosition(ErrorInfo errorInfo) {
        String currentSegmentUrl = null;

        if (dispatcher != null) {
            MediaWorker worker;
            Iterator<MediaWorker> it = dispatcher.workers.iterator();
            while (it.hasNext()) {
                worker = it.next();
                if (!worker.isReadyForInput()) {
                    continue;
                }
                MediaSample buffer = worker.getCurrentBuffer();
                if (buffer == null) {
                    continue;
                }
                currentSegmentUrl = buffer.url;
                break;
            }
            // The message is written only when there is a dispatcher, and then it is set to null
            // when no ready worker has a current buffer.
            errorInfo.message = currentSegmentUrl;
        }
        errorInfo.code = 0;

        return ((errorInfo.message != null) ? 0 : -1);
    }

    /**
     * Counters are reset and the dispatcher's worker threads are told to stop before the reference
     * is dropped. A later createStreamingMediaPlayer builds a new one.
     */
    @Override
    public void releasePlayer() {
        if (dispatcher != null) {
            dispatcher.presentationTimeMs = 0L;
            dispatcher.startedCount = 0;
            dispatcher.completedCount = 0;
            dispatcher.stopRequested = true;
            dispatcher = null;
        }
    }
}
