/*
 * Handles status messages posted for VideoPlayerViewHardware, reading what, arg1, arg2 and bundle
 * keys. It writes the results straight into the player's fields and turns them into player events.
 * Message 4 delivers the variant list and chooses a starting bitrate, 6 builds and prepares the
 * MediaPlayer, 8 pauses and resumes around rebuffering, and 11 rebuilds the MediaPlayer after a
 * seek. The remaining codes record bandwidth samples, position, bitrate switches, end of stream,
 * playback errors and downloaded segments.
 */
package com.akamai.media;

import android.os.Handler;
import android.os.Message;

import com.akamai.media.hls.VariantItem;
import com.akamai.utils.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

final class HardwareMessageHandler
extends Handler {

    HardwareMessageHandler(final VideoPlayerViewHardware player) {
        this.player = player;
    }

    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 4:
                // arg1 0 means the variant list arrived. Any other value is a failure whose HTTP
                // status is in arg2.
                if (msg.arg1 == 0) {
                    this.player.variants = ((VariantItem[])msg.getData().getParcelableArray("Bandwidths"));
                    int reqBitrate;
                    // The first listed variant's bandwidth is captured before sorting. An empty
                    // list sets error type 4 and dispatches event 3 without choosing a bitrate.
                    if (this.player.variants.length > 0) {
                        reqBitrate = this.player.variants[0].bandwidth;
                    }
                    else {
                        reqBitrate = -1;
                        this.player.lastErrorCode = 4;
                        this.player.dispatchEvent(3);
                        break;
                    }
                    Arrays.sort(this.player.variants);
                    // After sorting, lastVariantIndex becomes the new position of that
                    // first-listed variant, and the first match wins on equal bandwidths. If
                    // VariantItem sorts ascending by bandwidth, 800000, 200000, 1500000 puts the
                    // first-listed 800000 at index 1.
                    for (int i = 0; i < this.player.variants.length; ++i) {
                        if (reqBitrate == this.player.variants[i].bandwidth) {
                            this.player.lastVariantIndex = i;
                            break;
                        }
                    }
                    new StringBuilder("Number of bitrates: ").append(this.player.variants.length);
                    this.player.currentVariantIndex = VideoPlayerViewHardware.selectStartingVariant(this.player);
                    new StringBuilder("Playing bitrate: ").append(this.player.variants[this.player.currentVariantIndex]);
                    // Message 5 goes to the player carrying the chosen variant's bandwidth.
                    this.player.sendMessage(5, this.player.variants[this.player.currentVariantIndex].bandwidth);
                    break;
                }
                this.player.lastHttpErrorCode = msg.arg2;
                this.player.lastErrorCode = VideoPlayerViewHardware.getErrorTypeForHttpStatus(this.player.lastHttpErrorCode);
                this.player.dispatchEvent(3);
                break;
            case 6:
                new StringBuilder("Media service ready. Result: ").append(msg.arg1);
                // arg1 -1 signals failure. Otherwise the error code is cleared, and arg1 0 marks
                // the stream onDemand with arg2 as dvrLength and duration 0. Any other value keeps
                // arg2 as duration, with onDemand false and dvrLength 0.
                if (msg.arg1 != -1) {
                    this.player.lastErrorCode = 0;
                    if (msg.arg1 == 0) {
                        this.player.onDemand = true;
                        this.player.duration = 0;
                        this.player.dvrLength = msg.arg2;
                    }
                    else {
                        this.player.onDemand = false;
                        this.player.duration = msg.arg2;
                        this.player.dvrLength = 0;
                    }
                    // The MediaPlayer is created, its released flag cleared and its source set to
                    // getMediaServerPath(). prepareAsync returns at once, so playback does not
                    // start in this handler. Any exception becomes error type 5.
                    try {
                        this.player.createMediaPlayer();
                        VideoPlayerViewHardware.clearPlayerReleased(this.player);
                        this.player.mediaPlayer.setDataSource(this.player.getMediaServerPath());
                        // A stopped player is prepared with no display surface.
                        if (this.player.stopped) {
                            this.player.mediaPlayer.setDisplay(null);
                        }
                        else {
                            this.player.mediaPlayer.setDisplay(this.player.surfaceHolder);
                        }
                        this.player.mediaPlayer.setScreenOnWhilePlaying(true);
                        this.player.mediaPlayer.setAudioStreamType(3);
                        this.player.mediaPlayer.prepareAsync();
                        break;
                    }
                    catch (Exception e) {
                        new StringBuilder("error: ").append(e.getMessage());
                        this.player.lastErrorCode = 5;
                        this.player.dispatchEvent(3);
                        break;
                    }
                }
                this.player.lastHttpErrorCode = msg.arg2;
                // Statuses 0, 200 and 206 are not HTTP failures, so failing with one of them is
                // reported as error type 4. Any other status is mapped by
                // getErrorTypeForHttpStatus.
                if (this.player.lastHttpErrorCode != 0 && this.player.lastHttpErrorCode != 200 && this.player.lastHttpErrorCode != 206) {
                    this.player.lastErrorCode = VideoPlayerViewHardware.getErrorTypeForHttpStatus(this.player.lastHttpErrorCode);
                }
                else {
                    this.player.lastErrorCode = 4;
                }
                this.player.dispatchEvent(3);
                break;
            case 8:
                // Buffer reports are ignored after the MediaPlayer is released and while a variant
                // switch is under way.
                if (this.player.playerReleased || this.player.switchingVariant) {
                    break;
                }
                final int receivedBuffers = msg.arg1;
                final int processedBuffers = msg.arg2;
                final int totalBuffersToDownload = msg.getData().getInt("BuffersToDownloadPositionKey");
                final long lastDownloadedPts = msg.getData().getLong("LastPtsPositionKey");
                // In this case prepared is set while rebuffering is in progress and cleared when
                // it ends.
                if (this.player.prepared) {
                    new StringBuilder("NotifyNumberOfPendingBuffers. In Memory: ").append(receivedBuffers).append(". Processed: ").append(processedBuffers).append(" (").append(processedBuffers - this.player.seekCount).append("). Total to download: ").append(totalBuffersToDownload);
                }
                // Rebuffering starts only when playing with no buffers in memory. Live streams
                // also need buffers still to download, and onDemand streams a last downloaded
                // position under 15 seconds ahead. With positionBase 100 and lastDownloadedPts
                // 900000 the position is 110, so at time position 105 the 5-second lead starts
                // rebuffering.
                if (!this.player.prepared && this.player.isPlaying() && receivedBuffers == 0) {
                    // PTS values run on a 90 kHz clock
                    final long lastSegmentPosition = this.player.positionBase + lastDownloadedPts / 90000L;
                    if ((!this.player.onDemand && totalBuffersToDownload > 0) || (this.player.onDemand && lastSegmentPosition - this.player.getTimePosition() < 15L)) {
                        this.player.lastTime = new Date();
                        this.player.prepared = true;
                        // processedBuffers is saved as seekCount, so the resume check counts only
                        // buffers processed after the pause.
                        this.player.seekCount = processedBuffers;
                        ++this.player.rebuffers;
                        this.player.mediaPlayer.pause();
                        this.player.dispatchEvent(4);
                        new StringBuilder("Rebuffering starts. Buffers in Memory: ").append(receivedBuffers).append(". Processed: ").append(processedBuffers).append(". Total to download: ").append(totalBuffersToDownload);
                        this.player.sendMessage(12, 0);
                        break;
                    }
                    break;
                }
                else {
                    // Playback resumes once more than three buffers have been processed since the
                    // pause, for example seekCount 40 and 44 processed. The pause length is added
                    // in truncated whole seconds, so 2.9 s adds 2.
                    if (this.player.prepared && processedBuffers - this.player.seekCount > 3) {
                        this.player.sendMessage(13, 0);
                        final Date currentTime = new Date();
                        final long rebufferingSeconds = (currentTime.getTime() - this.player.lastTime.getTime()) / 1000L;
                        this.player.rebufferingTime += rebufferingSeconds;
                        this.player.prepared = false;
                        this.player.mediaPlayer.start();
                        this.player.dispatchEvent(5);
                        break;
                    }
                    break;
                }
            case 11:
                new StringBuilder("Seeking Result: ").append(msg.arg1);
                // For live streams a valid arg1 becomes the new positionBase. onDemand seeks keep
                // the old base.
                if (!this.player.onDemand && msg.arg1 != -1) {
                    this.player.positionBase = msg.arg1;
                }
                // The MediaPlayer is reset and rebuilt the same way as when the service first
                // becomes ready. Failures here are only printed, with no error event.
                try {
                    this.player.mediaPlayer.reset();
                    this.player.createMediaPlayer();
                    VideoPlayerViewHardware.clearPlayerReleased(this.player);
                    this.player.mediaPlayer.setDataSource(this.player.getMediaServerPath());
                    if (this.player.stopped) {
                        this.player.mediaPlayer.setDisplay(null);
                    }
                    else {
                        this.player.mediaPlayer.setDisplay(this.player.surfaceHolder);
                    }
                    this.player.mediaPlayer.setScreenOnWhilePlaying(true);
                    this.player.mediaPlayer.setAudioStreamType(3);
                    this.player.mediaPlayer.prepareAsync();
                    break;
                }
                catch (IllegalArgumentException e2) {
                    e2.printStackTrace();
                    break;
                }
                catch (IllegalStateException e3) {
                    e3.printStackTrace();
                    break;
                }
                catch (IOException e4) {
                    e4.printStackTrace();
                    break;
                }
            case 14:
                // Each sample from arg1 enters segmentBuffer, and the average rather than the
                // single sample becomes measuredBandwidth, which is then passed to
                // dispatchUpdateEvent.
                this.player.segmentBuffer.add(msg.arg1);
                this.player.measuredBandwidth = this.player.segmentBuffer.average();
                final int recommendedVariantIndex = VideoPlayerViewHardware.findVariantForBitrate(this.player, this.player.measuredBandwidth);
                new StringBuilder("Client Bandwidth: ").append(this.player.measuredBandwidth).append(" bps. Recommended Index: ").append(recommendedVariantIndex);
                new StringBuilder("Instant Bandwidth measure: ").append(msg.arg1);
                this.player.bytesLoaded = msg.getData().getLong("BytesLenPositionKey");
                VideoPlayerViewHardware.dispatchUpdateEvent(this.player, this.player.measuredBandwidth);
                break;
            case 17:
                // The DVR position and wall-clock date are stored only for onDemand streams. Event
                // 0 fires only while the MediaPlayer is playing and one of those values has
                // changed.
                if (this.player.onDemand) {
                    final int dvrWindowSize = msg.getData().getInt("DVRPositionKey");
                    final Date timePositionDate = new Date(msg.getData().getLong("DatePositionKey"));
                    if (this.player.mediaPlayer != null && this.player.mediaPlayer.isPlaying() && (dvrWindowSize != this.player.positionInDvr || !Utils.isSameDateTime(timePositionDate, this.player.timePositionDate))) {
                        this.player.positionInDvr = dvrWindowSize;
                        this.player.timePositionDate = timePositionDate;
                        this.player.dispatchEvent(0);
                    }
                }
                // timeOffset and currentSegmentUrl are updated for every stream type.
                this.player.timeOffset = msg.getData().getInt("StartOffsetPositionKey");
                this.player.currentSegmentUrl = msg.getData().getString("CurrentSegmentUrlKey");
                String.valueOf(this.player.timeOffset);
                break;
            case 18:
                new StringBuilder("Bitrate changed successfully. New bitrate: ").append(msg.arg1 / 1000).append(" kbps. Time Offset: ").append(msg.arg2);
                // A negative arg2 leaves positionBase unchanged.
                if (msg.arg2 >= 0) {
                    this.player.positionBase = msg.arg2;
                }
                break;
            case 19:
                // End of stream marks the player as finished and keeps arg1 as the last HTTP
                // status. Event 1 is dispatched only on Honeycomb or later.
                VideoPlayerViewHardware.markReachedEnd(this.player);
                this.player.lastHttpErrorCode = msg.arg1;
                if (Utils.isHoneycombOrLater()) {
                    this.player.dispatchEvent(1);
                    break;
                }
                break;
            // Message 20 is consumed without action and not passed to the base Handler.
            case 20:
                break;
            case 22:
                this.player.lastHttpErrorCode = msg.arg1;
                // arg2 -1 gives error type 4, arg2 6 leaves lastErrorCode as it was, and other
                // values map the HTTP status. Event 3 fires in every case, but the player is
                // stopped only when arg2 is not 6.
                if (msg.arg2 == -1) {
                    this.player.lastErrorCode = 4;
                }
                else if (msg.arg2 != 6) {
                    this.player.lastErrorCode = VideoPlayerViewHardware.getErrorTypeForHttpStatus(this.player.lastHttpErrorCode);
                }
                new StringBuilder("Playback error message detected. Error: ").append(this.player.lastErrorCode).append(". Http error code: ").append(this.player.lastHttpErrorCode);
                this.player.dispatchEvent(3);
                if (msg.arg2 != 6) {
                    this.player.stop();
                    break;
                }
                break;
            case 23:
                msg.getData().getByteArray("SegmentDownloadedDataKey");
                msg.getData().getString("SegmentDownloadedUrlKey");
                // For a downloaded segment, the bundle's data and URL are read and
                // areSegmentListenersReady is called on the player.
                VideoPlayerViewHardware.areSegmentListenersReady(this.player);
                break;
            // Any other message code goes to the base Handler.
            default:
                super.handleMessage(msg);
                break;
        }
    }

    final VideoPlayerViewHardware player;
}
