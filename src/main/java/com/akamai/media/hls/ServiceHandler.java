/*
 * Runs client commands on the service's handler thread, keyed by msg.what. The expected order is 1
 * to register the client, 3 to load the playlist asynchronously, and then 5 to start at a chosen
 * bandwidth. During playback, 10 seeks, 15 switches bandwidth while keeping the playlist, 16
 * returns a position snapshot, 12 and 13 pause and resume, and 2 or 7 stop. Message 9 is posted by
 * the service and reposts itself each second.
 */
package com.akamai.media.hls;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.akamai.utils.Utils;

import java.util.Date;

final class ServiceHandler extends Handler {

    final AkamaiHLSService service;

    ServiceHandler(AkamaiHLSService service) {
        this.service = service;
    }


    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // A client connected: replies go to its messenger
                service.clientMessenger = msg.replyTo;
                break;
            }

            case 2: {
                // Clearing the messenger first makes all later client sends no-ops.
                service.clientMessenger = null;
                service.stopPlayback(true);
                break;
            }

            case 3: {
                // Any running playback is fully disposed before a new playlist loads.
                if (service.state != ServiceState.IS_STOPPED) {
                    service.stopPlayback(true);
                }

                String serverUrl = msg.getData().getString("HlsServerUrl");
                service.startPosition = msg.getData().getInt("StartPositionKey");

                PlaylistLoader loader = new PlaylistLoader(service, service);
                loader.execute(serverUrl);

                break;
            }

            case 5: {
                // A start that arrives before the playlist is obtained is answered with message 6,
                // type -1.
                if (service.state != ServiceState.IS_MAIN_PLAY_LIST_OBTAINED) {
                    service.sendToClient(6, -1, 0);
                    break;
                }

                int bandwidth = msg.arg1;

                service.state = ServiceState.IS_WAITING_FOR_START;

                // The boolean result is ignored, so the state stays IS_WAITING_FOR_START even when
                // no variant matches.
                service.playlistManager.startSession(bandwidth, -1, -1, service.startPosition, true);
                service.seekCountdown = -1;
                service.endNotified = false;

                service.lastErrorCode = 0;
                service.samplesInCache = 0;
                service.failedSegments = 0;


                break;
            }

            case 7: {
                service.stopPlayback(true);

                break;
            }

            case 9: {
                // The loop reposts only while a client is connected, so it ends after message 2.
                if(service.clientMessenger != null) {
                    int position;
                    Message msg1 = obtainMessage(9);

                    position = service.playlistManager.getBufferedCount();

                    sendMessageDelayed(msg1, 1000);

                    service.reportStatus(service.getBuffersInQueue(), service.failedSegments, service.playlistManager.getBuffersToDownload());
                    service.reportPosition(position);

                    // The end is signalled when the native player has finished and no segments
                    // remain to download.
                    if (service.nativeHelper.isPlaybackFinished() && service.playlistManager.getBuffersToDownload() == 0) {
                        service.notifyEnd();
                    }
                }
                break;
            }

            case 10: {
                int position = msg.arg1;

                service.performSeek(position);

                break;

            }

            case 12: {
                if(service.state == ServiceState.IS_PLAYING){
                    // The pause time and the playlist duration are recorded; message 16 uses that
                    // duration as the DVR position when no segment info is available.
                    service.pauseTime.setToNow();
                    service.averageBandwidth = service.playlistManager.getBandwidth();
                    // Forced native pause and resume apply only to DVR playlists on versions
                    // before Honeycomb.
                    if(service.playlistManager.isDvrEnabled() && !Utils.isHoneycombOrLater()){
                        service.nativeHelper.forcePause();
                    }
                }

                break;
            }
            case 13: {
                // Resume is acknowledged with message 20 in any state.
                service.sendToClient(20, 0, 0);

                if(service.playlistManager.isDvrEnabled() && !Utils.isHoneycombOrLater()){
                    service.nativeHelper.forceResume();
                }

                break;
            }

            // Switches to the bandwidth in arg1. For DVR, the current segment's version is passed
            // as the segment sequence; otherwise it goes to the client as arg2 of message 18. The
            // index is reduced by one, so a current index of 8 restarts from 7. The stop keeps the
            // session, so startSession can reuse its playlist.
            case 15: {
                String url = null;
                VersionStamp currentSegmentVersion;
                ErrorInfo info = new ErrorInfo();
                int sequence = -1;
                int startIndex = -1;
                int startOffset = -1;
                int clientOffset;

                // Url of the segment the native player is currently on
                if(service.nativeHelper.getCurrentPosition(info) == 0) {
                     url = info.message;
                }

                if(url != null)
                    sequence = service.playlistManager.getSegmentIndex(url);

                currentSegmentVersion = service.getCurrentSegmentInfo();

                if(service.playlistManager.isDvrEnabled()) {
                    startOffset = currentSegmentVersion != null ? currentSegmentVersion.version : -1;
                    startIndex = msg.arg1;
                    clientOffset = -1;
                }else {
                    startIndex = msg.arg1;
                    startOffset = -1;
                    if(currentSegmentVersion != null)
                        clientOffset = currentSegmentVersion.version;
                    else
                        clientOffset = 0;
                }
                service.sendToClient(18, startIndex, clientOffset);
                service.stopPlayback(false);

                service.state = ServiceState.IS_WAITING_FOR_START;

                // Passing isLive keeps the primary or backup choice of the old session.
                service.playlistManager.startSession(msg.arg1, sequence - 1, startOffset, -1,  service.playlistManager.isLive());

                break;
            }

            case 16: {
                Message message = Message.obtain(null, 17);
                Bundle bundle = new Bundle();
                ErrorInfo info = new ErrorInfo();
                String url = null;
                int startOffset = 0;

                if(service.nativeHelper.getCurrentPosition(info) == 0) {
                    url = info.message;
                }

                // For DVR the reply holds the segment version and timestamp, defaulting to the
                // paused duration and the current time; otherwise it holds the session's start
                // offset.
                if(service.playlistManager.isDvrEnabled()){
                    VersionStamp currentSegmentVersion = service.getCurrentSegmentInfo();
                    if (currentSegmentVersion == null) {
                        Date now = new Date();
                        bundle.putInt("DVRPositionKey", service.averageBandwidth);
                        bundle.putLong("DatePositionKey", now.getTime());
                    } else {
                        Date timestamp = currentSegmentVersion.timestamp;
                        if (timestamp == null)
                            timestamp = new Date();
                        bundle.putInt("DVRPositionKey", currentSegmentVersion.version);
                        bundle.putLong("DatePositionKey", timestamp.getTime());
                    }
                } else {
                    startOffset = service.getStartOffset();
                    bundle.putInt("StartOffsetPositionKey", startOffset);
                }
                bundle.putString("CurrentSegmentUrlKey", url);
                message.setData(bundle);

                try {
                    if(service.clientMessenger != null)
                        service.clientMessenger.send(message);
                } catch (RemoteException e) {
                    //ignore
                }


                break;
            }

            case 21: {
                // Stored for getNetsessionMode.
                service.netsessionMode = msg.arg1;

                break;
            }
            default:
                super.handleMessage(msg);
        }
    }
}
