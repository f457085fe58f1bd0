/*
 * JNI bindings to the android_player library, covering segment input, a local playback server,
 * position, buffer and PTS queries, and forced pause or resume.
 */
package com.akamai.media.hls;

public class NativeHelper {

    public native int processSegment(String segmentName, byte[] data, boolean skipMatching);
    public native int startServer(int port, long durationSeconds);
    public native int stopServer();
    public native int getCurrentPosition(ErrorInfo errorInfo);
    public native boolean isPlaybackFinished();
    public native int getBuffersInQueue();
    public native long getLastPTS();
    public native void forcePause();
    public native void forceResume();

    public NativeHelper() {
        try {
            System.loadLibrary("android_player");
        } catch (UnsatisfiedLinkError e) {
            // A failed load is only printed, so each native method would then throw
            // UnsatisfiedLinkError when called.
            e.printStackTrace();
        }
    }
}
