/*
 * Bound Android service that feeds HLS segment data to a native player and reports progress to a
 * single client over Messengers. Client commands arrive through messenger and are handled by
 * ServiceHandler, which sets up playback through PlaylistManager. Segment bytes come back through
 * the PlaybackHost callback appendData, which passes them to NativeHelper. The first accepted
 * segments start the native server, and later ones complete pending seeks. Seek state
 * (currentSegment, seekPending, seekCountdown) is shared between performSeek and appendData under
 * stateLock. All status leaves through Message objects with integer codes sent to clientMessenger.
 */
package com.akamai.media.hls;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.format.Time;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AkamaiHLSService extends Service implements PlaybackHost {

    final ServiceHandler handler = new ServiceHandler(this);
    int lastErrorCode;
    /**
     * Wraps handler, so every message the client sends to the binder from onBind is handled by
     * ServiceHandler.handleMessage.
     */
    final Messenger messenger = new Messenger(handler);
    NativeHelper nativeHelper = new NativeHelper();
    PlaylistManager playlistManager = new PlaylistManager(this);
    Messenger clientMessenger = null;
    /**
     * Taken from message 3 and passed to startSession as the seek time when message 5 starts a
     * session; -1 means none was given.
     */
    int startPosition = -1;
    /**
     * The first segment accepted after a start only raises this from 0 to 1; the server start and
     * the seek handling in appendData run from the next accepted segment on.
     */
    int samplesInCache = 0;
    /**
     * Raised on every segment processSegment accepts (result 0) and reset by stopPlayback and
     * message 5; it is sent to the client as arg2 of status message 8.
     */
    int failedSegments = 0;
    ServiceState state = ServiceState.IS_STOPPED;
    /**
     * Seek target while a seek is outstanding; isActive reports whether it is set, and it is
     * cleared once message 11 goes out.
     */
    private NamedValue currentSegment = null;
    private boolean seekPending = false;

    Time pauseTime = new Time();
    int averageBandwidth = 0;

    /**
     * -1 when idle; otherwise the number of accepted segments still to come before a seek is
     * reported.
     */
    int seekCountdown = -1;
    /**
     * Limits the end-of-stream message 19 to one send until a session start or a completed seek
     * clears it.
     */
    boolean endNotified = false;

    /**
     * Reentrant, so the recursive call in performSeek can take it a second time.
     */
    private final Lock stateLock = new ReentrantLock();
    /**
     * Last position sent, so reportPosition skips unchanged values.
     */
    int lastPosition = -1;

    int netsessionMode = 0;

    @Override
    public void setLastErrorCode(int type, int lastErrorCode) {
      this.lastErrorCode = lastErrorCode;

      sendToClient(22, lastErrorCode, type);
    }

    @Override
    public int getBuffersInQueue() {
        return nativeHelper.getBuffersInQueue();
    }

    @Override
    public final boolean isActive(){
        return currentSegment != null;
    }

    /**
     * Returns true when no client is connected, and false only when the send throws
     * RemoteException.
     */
    final boolean sendToClient(int msg, int arg1, int arg2){
        boolean result = true;

        if(clientMessenger != null) {
            Message message = Message.obtain(null, msg);
            message.arg1 = arg1;
            message.arg2 = arg2;

            try {

                clientMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * Message 23 carries the segment url and its raw bytes in a Bundle, and is sent for every
     * segment before any state check.
     */
    private boolean sendSegmentDownloaded(String url, byte[] data)
    {
        boolean result = true;
        if(clientMessenger != null)
        {
            Message message = Message.obtain(null, 23);
            Bundle bundle = new Bundle();
            bundle.putString("SegmentDownloadedUrlKey", url);
            bundle.putByteArray("SegmentDownloadedDataKey", data);
            message.setData(bundle);
            try {
                clientMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;

    }
    /**
     * Falls back to position 0 when no segment matches. For example, seeking to 120 with
     * getSegment returning null retries at 0, and a null at 0 ends the recursion.
     */
    void performSeek(int position){
        stateLock.lock();

        currentSegment = playlistManager.getSegment(position);

        if(currentSegment != null){
            seekPending = true;
        }else if(position != 0){
            performSeek(0);
        }


        stateLock.unlock();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Disposes the playlist too. Returning false tells Android not to call onRebind.
        stopPlayback(true);
        stopSelf();

        return false;
    }

    void reportPosition(int position) {
        if(clientMessenger != null) {
            // Position 0 and repeats of the last value are not sent. Otherwise message 14 carries
            // the position in arg1 and the downloaded byte total in the bundle.
            if (position != lastPosition && position != 0) {
                Bundle bundle = new Bundle();
                Message message = Message.obtain(null, 14, position, 0);
                long bytesLength = 0;
                if (playlistManager != null)
                    bytesLength = playlistManager.getBytesLength();
                bundle.putLong("BytesLenPositionKey", bytesLength);
                message.setData(bundle);
                try {
                    clientMessenger.send(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lastPosition = position;

            }
        }
    }

    /**
     * Status message 8 carries the queue size in arg1, the count in arg2, and the remaining
     * segment count and the last native PTS in the bundle.
     */
    void reportStatus(int buffersInQueue, int segmentCount, int buffersToDownload) {
        if (clientMessenger != null) {
            Bundle bundle = new Bundle();
            Message message = Message.obtain(null, 8, buffersInQueue, segmentCount);
            bundle.putInt("BuffersToDownloadPositionKey", buffersToDownload);
            bundle.putLong("LastPtsPositionKey", nativeHelper.getLastPTS());
            message.setData(bundle);
            try {
                clientMessenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyEnd() {
        if (clientMessenger != null && !endNotified) {
            endNotified = true;
            sendToClient(19, lastErrorCode, 0);
        }
    }

    @Override
    public final boolean appendData(String url, byte[] data, int levelIndex, boolean createSession, boolean drop, int level, int version, boolean volatileFlag) {
        sendSegmentDownloaded(url, data);
        // Segments arriving when not playing or waiting are still reported to the client, but they
        // are rejected.
        if (!(state == ServiceState.IS_PLAYING || state == ServiceState.IS_WAITING_FOR_START))
            return false;

        stateLock.lock();

        // While a seek is pending, segments other than the target are skipped but still count as
        // handled.
        if(seekPending && currentSegment != null && !currentSegment.name.equalsIgnoreCase(url)) {
            stateLock.unlock();
            return true;
        }

        // Up to three attempts to hand the segment to the native player
        int result = 0;
        for (int i = 0; i < 3; i++) {
            result = nativeHelper.processSegment(url, data, seekPending);
            if (result == 0)
                break;
            try {
                // The sleep runs while stateLock is held, so three failures delay any performSeek
                // by about 600 ms.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if(result == 0) {
            failedSegments++;
            if(samplesInCache <= 0){
                samplesInCache++;
                stateLock.unlock();
                return true;
            }
            if (state == ServiceState.IS_WAITING_FOR_START) {
                // Port 7655. The second argument is 0 for DVR playlists and otherwise the playlist
                // duration that PlaylistManager.getBandwidth returns.
                result = nativeHelper.startServer(7655, playlistManager.isDvrEnabled() ? 0 : playlistManager.getBandwidth());
                int type = -1;
                int value = 0;
                if (result == 0) {
                    state = ServiceState.IS_PLAYING;
                    if (playlistManager.isDvrEnabled()) {
                        type = 0;
                        value = playlistManager.getDownloadedCount();
                    } else {
                        type = 1;
                        value = playlistManager.getBandwidth();
                    }
                }

                // Message 6 reports the start: type -1 if startServer failed, 0 with the live
                // offset for DVR, and 1 with the duration otherwise. The status loop is scheduled
                // in either case.
                sendToClient(6, type, value);

                Message message = handler.obtainMessage(9);
                // Starts the once-per-second status loop that ServiceHandler runs as message 9.
                handler.sendMessageDelayed(message, 1000);
            }else{

                // A segment arrived with the seek pending flag set: clear the flag and start the countdown
                if (seekPending){
                    seekCountdown = 3;
                    seekPending = false;
                }

                if (seekCountdown > 0) {
                    // Example: the target segment sets this to 3 and decrements it to 2, and the
                    // next two accepted segments reach 0, so the seek is reported on the third.
                    seekCountdown--;
                }

                // The seek is reported once the countdown ends or nothing is left to download
                if (currentSegment != null &&
                        (seekCountdown == 0 ||
                                playlistManager.getBuffersToDownload() == 0)) {
                    seekCountdown = -1;

                    // currentSegment is cleared only when the send succeeds or no client is
                    // connected; otherwise it stays set.
                    if (sendToClient(11, currentSegment.value, 0)) {
                        currentSegment = null;
                        endNotified = false;
                    }
                }
            }
        }
        else {
            // A rejection is reported as type 6 with the previously stored error code.
            setLastErrorCode(6, lastErrorCode);
        }
        stateLock.unlock();
        return result == 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getBandwidth() {
        return 0;
    }
    /**
     * With disposePlaylist false, the session object is kept, so a following startSession can
     * carry over its playlist and sequence numbers.
     */
    void stopPlayback(boolean disposePlaylist) {
        state = ServiceState.IS_STOPPING;

        if (playlistManager != null)
            playlistManager.stopSession(disposePlaylist);

        nativeHelper.stopServer();

        samplesInCache = 0;

        failedSegments = 0;

        state = ServiceState.IS_STOPPED;
    }

    VersionStamp getCurrentSegmentInfo()
    {
        VersionStamp stamp = null;
        // Resolves only while playing: the native player gives the current segment url, and
        // PlaylistManager maps it to a VersionStamp.
        if(state == ServiceState.IS_PLAYING){
            ErrorInfo info = new ErrorInfo();
            if(nativeHelper.getCurrentPosition(info) == 0){
                stamp = playlistManager.getSegmentInfo(info.message);
            }
        }
        return stamp;
    }

    int getStartOffset(){
        if(playlistManager.session != null)
            return playlistManager.session.segmentSequence;
        else
            return 0;
    }

    @Override
    public int getNetsessionMode() {
        return netsessionMode;
    }
}
