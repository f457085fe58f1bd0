/*
 * Polls a PlayerRenderer on each message and turns state changes into events. It sends 1 when
 * stopped or finished, 0 on a new position, 2 when playback starts and 3 on an error. It sends 4
 * and 5 around rebuffering and 7 on a bitrate change. Fields such as ready, loadState, sizeKnown
 * and lastPosition hold what was last reported, so each event fires once per change. While
 * startScheduled is set, it queues the next poll on startHandler after renderDelayMs.
 */
package com.akamai.media;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

final class PlayerTickHandler extends Handler {
    final PlayerRenderer renderer;

    PlayerTickHandler(PlayerRenderer playerRenderer) {
        super();
        this.renderer = playerRenderer;
    }

    public final void handleMessage(Message message) {
        // ready guards event 1: it is set here and cleared when playback starts, so the end is
        // reported once.
        if (renderer.stopped && !renderer.ready) {
            renderer.playing = false;
            renderer.ready = true;

            renderer.dispatchEvent(1);
        }

        if (renderer.playing && !renderer.isFinished() && !renderer.isPaused()) {
            int position = (int) renderer.getTimePosition();

            // loadState holds the last reported position; the -1 set at start makes the first tick
            // report.
            if (this.renderer.loadState != position) {
                if (this.renderer.loadState > 1 && position == 1) {
                    // a jump back to position 1 is not reported
                } else {
                    this.renderer.loadState = position;
                    renderer.dispatchEvent(0);
                }
            }
        }

        if (renderer.isFinished() && !renderer.ready) {
            renderer.playing = false;
            renderer.ready = true;

            renderer.dispatchEvent(1);
        } else if (!renderer.playing && renderer.engineState == 0) {
            if (renderer.isPlaying()) {
                if (renderer.paused) {
                    renderer.close();
                    renderer.onPlayerClosed();
                } else if (renderer.pendingUrl != null) {
                    renderer.open(renderer.pendingUrl, renderer.loading, renderer.errorCount);
                    renderer.onPlayerOpened();
                } else {
                    renderer.playing = true;
                    renderer.onPlaybackStarted();
                    renderer.ready = false;
                    renderer.onSurfaceChanged(renderer.surfaceWidth, renderer.surfaceHeight);

                    renderer.dispatchEvent(2);
                    renderer.startTime = new Date();
                    renderer.loadState = -1;
                }
            } else if (renderer.isError()) {
                renderer.prepareForNetworkError();
                renderer.onPlaybackStarted();
                renderer.playing = false;

                renderer.dispatchEvent(3);
            }
        }

        // rebuffering state
        if (renderer.isRebuffering()) {
            // sizeKnown records that event 4 was sent, so events 4 and 5 alternate.
            if (!renderer.sizeKnown) {
                renderer.sizeKnown = true;

                renderer.dispatchEvent(4);
            }
        } else if (renderer.sizeKnown) {
            renderer.sizeKnown = false;

            renderer.dispatchEvent(5);
        }

        if (renderer.seekPending && !renderer.isSeeking()) {
            renderer.handleSeek(renderer.retryCount);
            renderer.finishSeek();
            renderer.restorePlaybackState();
        }

        long bitrate = renderer.getCurrentBitrate();
        // lastPosition holds the last bitrate seen, and -1 means unset, so the first value is
        // stored without event 7.
        if (renderer.lastPosition == -1) {
            renderer.lastPosition = bitrate;
        } else if (renderer.lastPosition != bitrate) {
            renderer.lastPosition = bitrate;

            renderer.dispatchEvent(7);
        }

        if (renderer.startScheduled) {
            renderer.startHandler.sendEmptyMessageDelayed(0, PlayerRenderer.renderDelayMs);
        }
    }
}
