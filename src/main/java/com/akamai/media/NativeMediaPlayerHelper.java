/*
 * Bridges the MediaEngine interface to a native library that is loaded when the class initializes.
 * Apart from the listener setters and pushSegment, every method is a native call. pushSegment
 * passes segment data to the private native enqueueBuffer, and the duration argument is not passed
 * on. The SwitchController listener is stored and cleared on the Java side only.
 */
package com.akamai.media;

import android.view.Surface;

import com.akamai.media.hls.ErrorInfo;

class NativeMediaPlayerHelper implements MediaEngine {

    static {
        // A failed load is printed and swallowed, so the class still initializes, but each native
        // method then throws UnsatisfiedLinkError when it is called.
        try {
            System.loadLibrary("androidsdk-native");
        } catch (UnsatisfiedLinkError e) {		
            e.printStackTrace();
        }
    }

    private SwitchController listener;
    
    @Override
    public final void setListener(SwitchController listener) {
		this.listener = listener;
	}    

    @Override
    public final boolean pushSegment(
    		String segUrl, 
    		byte[] packets, 
    		boolean started, 
    		boolean ended, 
    		int offsetUs, 
    		boolean discont, 
    		int segCounter,
    		int duration) {
    	// The native result tells the caller whether the segment was queued.
    	return enqueueBuffer(segUrl, packets, started, ended, offsetUs, discont, segCounter);
    }

    @Override
    public final void detachListener() {
        this.listener = null;
    }   
    
    @Override
	public native boolean createStreamingMediaPlayer() ;

    @Override
	public native boolean initNativeEngine();
	
    @Override
	public native void shutdownNativeMediaEngine();
    
    @Override
    public native void setSurface(Surface surface);    

    @Override
    public native void initEventCallbacks();    

    @Override
    public native void releasePlayer();
    
    @Override
    public native long getTimePosition();
    
    @Override
    public native int getCurrentPosition(ErrorInfo err);
    
    @Override
    public native void setPlayingPauseState(boolean state);
    
    @Override
    public native int getBitrateOfLastSegmentPushed();

    @Override
	public native int getBufferInQueue();
	
    @Override
	public native void clearBuffer();	
	/**
	 * Takes the same arguments as pushSegment except duration.
	 */
	private native boolean enqueueBuffer(String segUrl, byte[] packets, boolean started, boolean ended, int offsetUs, boolean discont, int segCounter);
}
