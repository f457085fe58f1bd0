/*
 * Contract for a segment-fed playback engine. Callers set a surface and listener, create the
 * player and push downloaded segments with their index, position and bitrate. They can also query
 * position and queue depth, pause, clear and release. MediaCodecEngine implements it.
 */
package com.akamai.media;

import android.view.Surface;

import com.akamai.media.hls.ErrorInfo;

public interface MediaEngine {
    public void initEventCallbacks();
    public boolean initNativeEngine();
    public void shutdownNativeMediaEngine();

    public void setListener(SwitchController listener);
    public void detachListener();

    public void setSurface(Surface surface);

    public boolean createStreamingMediaPlayer();
    public int getBufferInQueue();
    public void setPlayingPauseState(boolean isPlaying);
    public boolean pushSegment(String url, byte[] data, boolean dataEncrypted, boolean isLive, int segmentIndex,
                               boolean onDemand, int segmentPosition, int bitrate);
    public long getTimePosition();
    public void clearBuffer();
    public int getBitrateOfLastSegmentPushed();

    public int getCurrentPosition(ErrorInfo info);
    public void releasePlayer();
}
