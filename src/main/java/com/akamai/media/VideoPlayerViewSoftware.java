/*
 * Implements PlayerControl as an OpenGL surface view that delegates almost all playback work to a
 * PlayerRenderer; most setters and getters forward straight to it. Loading goes through
 * loadStream, which verifies the license and then either opens the renderer or, while it is
 * active, queues the URL as pendingUrl; stop() and loadStream share one lock. With auto-resume on,
 * onPause saves the whole-second position and stops, and onResume reloads the stream there.
 * Analytics calls go to the renderer's analytics object when it is set and to the static
 * AnalyticsReporter.
 */
package com.akamai.media;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.View;

import com.akamai.analytics.reporting.AnalyticsErrorType;
import com.akamai.analytics.reporting.AnalyticsEventType;
import com.akamai.analytics.reporting.AnalyticsReporter;
import com.akamai.utils.LicenseVerifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Hashtable;

/**
 * A video player implementation of {@link PlayerControl}, based on our own MediaPlayer rendering software technology.
 * To display video streams, you must include this view in your layout, or use the constructor {@link #VideoPlayerViewSoftware(Context)}.
 */
public class VideoPlayerViewSoftware extends GLSurfaceView implements PlayerControl {
	Context context = null;
	
	/**
	 * When true, stop() starts a log upload and loadStream first clears the logcat buffer.
	 */
	private Boolean debuggingActive = false;

	private String license = "";
	/**
	 * Recomputed on every load; a false result makes loadStream dispatch event 3 instead of
	 * opening.
	 */
	private boolean licensed = false;

	private String streamUrl = "";
	/**
	 * Set by close() and cleared by setUrl(); while true, onPause and onResume skip auto-resume.
	 */
	private boolean stopped = false;
	
    private boolean autoResume = false;
    /**
     * Set only by onPause; onResume also needs lastPosition other than -1 before it reloads.
     */
    private boolean wasPlayingOnPause = false;
    /**
     * Whole-second position saved by onPause, or -1 when there is nothing to resume.
     */
    private int lastPosition = -1;
    private MediaFeed feed = null;
    /**
     * Set when onResume starts a reload and cleared once loadStream opens the renderer.
     */
    private boolean resumeRequested = false;
    
    /**
     * Guards loadStream() and stop() so that a load and a pause never change the renderer's
     * state at the same time.
     */
    private Object lock = new Object();
    
	/**
	 * Package classes read its fields directly, such as active, analytics and startTime.
	 */
	PlayerRenderer renderer;
	String debugUrl;
    private LicenseVerifier licenseChecker;
    
    /**
     * Constructs a new instance, creating a surface view on the specified context. Used to create the view during initialization.
     * @param _context The {@link Context} in which to create the view control.
     */
    public VideoPlayerViewSoftware(Context _context) {
        super(_context);
        init(_context);
    }

    /**
     * Constructs a new instance, creating a surface view on the specified context. Used to create the view during initialization.
     * @param _context The {@link Context} in which to create the view control.
     * @param attrs    The {@link AttributeSet} used for the view.
     */
    public VideoPlayerViewSoftware(Context _context, AttributeSet attrs) {
        super(_context, attrs);
        init(_context);
     }    
    
    private void init(Context _context) {
    	context = _context;
    	// Requests an RGB565 surface with no alpha, depth or stencil bits.
    	setEGLConfigChooser(5, 6, 5, 0, 0, 0);
        setDebugFlags(0);

        renderer = new PlayerRenderer(context);
        // GLSurfaceView allows setRenderer only once, so init must run once per view.
        setRenderer(renderer);
        licenseChecker = new LicenseVerifier(_context);
    }

    /**
     * Sets the url of the stream to play.
     * @param _url The streaming url.
     */
    @Override
    public final void setUrl(String _url) {
    	// Keeps the feed's URL in step with the stream being loaded.
    	if (this.feed != null) {
    		this.feed.url = _url;
    	}
    	// Clearing stopped lets auto-resume work again after close().
    	stopped = false;
        // Starts at position 0; loadStream either opens now or queues the URL if the renderer is
        // active.
        loadStream(_url, 0);
    }    
    
    @Override
    public final void stop() { 
         synchronized(this.lock) {
              // An active renderer is paused and its queued URL cleared; only an inactive renderer
              // is closed.
              if (renderer.active) {
                   renderer.pendingUrl = null;
                   renderer.paused = true;
              } else {
                   renderer.close();
              }
              if (this.debuggingActive) {
                  // The log upload runs on its own thread, started while the lock is held.
                  SoftwareLogUploader sl = new SoftwareLogUploader(this);
                  sl.start();
              }  
         }
    }
    
    /** {@inheritDoc} */
    @Override
    public final void pause() {
        // Toggling only when not paused makes repeated calls no-ops; event 15 and the analytics
        // call follow the toggle.
        if (!renderer.isPaused()) {
            renderer.togglePauseCommand();
        	renderer.dispatchEvent(15);
            if (renderer.analytics != null) {
            	renderer.analytics.onPlay();
           	}
        }
    }    
    
    @Override
    public final void resume() {
    	renderer.togglePlayback();
    }
   
    /** {@inheritDoc} */
    @Override
    public final void seekTo(int msec) {
    	// For live streams, msec is compared with getDVRLength() and ignored if it is larger;
    	// otherwise it is negated, so 30 reaches the renderer as -30.
    	if (renderer.isLive()) {
    		if (msec > getDVRLength()) {
    			return;
    		}
    		msec = -msec;
    	} else {
	    	int durationBytes = getDuration();
	    	int locationBytes = getTimePosition();
	    	// For on-demand streams, a target past getDuration(), or a current position already
	    	// past it, is dropped without seeking.
	    	if (msec > durationBytes || (locationBytes+0 > durationBytes)) {
	    		new StringBuilder("Seeking error (").append(msec).append(", " + 0 + "): Duration: ").append(durationBytes).append(", position: ").append(locationBytes);
	    		return;
	    	}    		
    	}

    	renderer.seek(msec, 0);
    	// seekPending and retryCount are set after seek() and hold the requested target for the
    	// renderer.
    	renderer.seekPending = true;
        renderer.retryCount = msec;    	
    }
    
    public void setMaxBitrate(int bitrate) {
    	renderer.setMaxBitrate(bitrate);
    }

    public void setBitrateToPlay(int bitrate) {
    	renderer.setBitrateToPlay(bitrate);
    }
    
    public void setStartingBitrateIndex(int index) {
    }

    public int getBitratesCount() {
    	return renderer.getBitratesCount();
    }
    
    /** {@inheritDoc} */
    @Override
    public final boolean isPlaying() {
        return renderer.isPlaying();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isPaused() {
    	return renderer.isPaused();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean isSeeking() {
        return renderer.isSeeking();
    }
    
    /** {@inheritDoc} */
    @Override
    public int getTimePosition() {
    	// Truncates the renderer's position to a whole number; getTimePositionMS keeps the
    	// fraction because it scales by 1000 first.
    	return (int) renderer.getTimePosition();
    }

    /** {@inheritDoc} */
    @Override
    public long getTimePositionMS() {
    	return (long)(renderer.getTimePosition() * 1000.0);    	
    }

    public java.util.Date getTimePositionAsDate() {
        if (renderer.startTime == null) {
            return null;
        }
        java.util.Date date = new java.util.Date();
        // The cast truncates before the multiply, so a position of 12.9 adds 12000 ms to
        // startTime.
        date.setTime(renderer.startTime.getTime() + (long) renderer.getTimePosition() * 1000L);
        return date;
    }    
    
    public int getPositionInDVR() { 
    	if (renderer.isLive()) {
            java.util.Date time = getTimePositionAsDate();
            if (time != null) {
                java.util.Date now = new java.util.Date();
                
                // Seconds by which the playing position lags the current wall-clock time.
                long diff = (now.getTime() - time.getTime()) / 1000;
                long dvrLengthSeconds = getDVRLength();
                // Remaining DVR seconds, rounded to a multiple of 10: a 600 s window with a 125 s
                // lag gives (475/10)*10 = 470.
                int dvr = (int) ((dvrLengthSeconds - diff) / 10) * 10;
                return dvr;
            }
        }    
    	// On-demand streams, and live streams without a startTime, report 0.
    	return 0;
    }   
    
    public long getDVRLength() {
    	return renderer.getDVRLength();
    }
    
    public void setAdjustTimestamps(boolean val) {
    	renderer.setAdjustTimestamps(val);
    }
    
    public void setDisableDynamicAudioFeature(boolean val) {
    	renderer.setDisableDynamicAudioFeature(val);
    }
      
    public void setDropWrongTimestampPacketsMode(int mode) {
    	renderer.setDropWrongTimestampPacketsMode(mode);
    }
    
    /** {@inheritDoc} */
    @Override
    public final void close() {
    	if (renderer.analytics != null) {
    		// Reports an Application_Close error to analytics before cancelling the start.
    		renderer.analytics.sendError(AnalyticsErrorType.Application_Close.toString());
    	}    	
    	// Cancelling a scheduled start synchronizes on the renderer object itself, not on lock.
    	synchronized(renderer) {
        	renderer.startScheduled = false;
    	}
    	stopped = true;
    }

    /** {@inheritDoc} */
    @Override
    public final void release() {
    	
    }

    public String getStreamsInfo() {
        return renderer.getStreamsInfo();
    }

    public int getVideoWidth() { 
    	return renderer.getVideoWidth(); 
    }

    public int getVideoHeight() { 
    	return renderer.getVideoHeight(); 
    }
    
    public void setForceFormatChange(boolean val) {
    }
    

    public int getDuration() { 
    	return renderer.getDuration(); 
    }
    
    public long getCurrentBitrate() {
        return renderer.getCurrentBitrate();
    }

    public void setFullScreenMode(int mode) {
        // Mode 1 selects windowed mode; any other value, including 0, selects full screen.
        if (mode == 1)
            setFullScreen(false);
        else
            setFullScreen(true);
    }    
    
    public void setFullScreen(boolean fullScreen) {
    	// The view toggles only when the requested state differs from the renderer's, so repeated
    	// calls do not flip it back.
    	boolean isToggleNeeded = false;
    	if (fullScreen &&  !renderer.isFullScreen() ) {
    		isToggleNeeded = true;
    	} else if (!fullScreen && renderer.isFullScreen() ) {
    		isToggleNeeded = true;
    	}

    	if (isToggleNeeded) {
    		renderer.toggleFullscreen();
    	}

    	// Analytics receives the resulting state even when no toggle was needed.
    	if (renderer.analytics != null) {
    		renderer.analytics.onFullScreenChanged(renderer.isFullScreen());
    	}     	
    }

    public int getFullScreenMode() {
        return 0;
    }

    public int getBufferingPercentage() {
        return (int) renderer.getBufferingPercentage();
    } 
    
    public void setRebufferingMode(int mode) {
    	renderer.setRebufferingMode(mode);
    }
    
    public void setRebufferingSize(int size) {
    	renderer.setRebufferingSize(size);
    }
    
    @Override 
    public void setEventsListener(IndexChecker listener) {
    	// Listeners build up in the renderer's list; nothing here removes or replaces an earlier
    	// one.
    	renderer.renderListeners.add(listener);
    }
    
    public void setSegmentInfoListener(StateChecker listener) {
    	
    }
       
    public long getBytesLoaded() {
    	return 0;
    }
    
    public int getBitratesSwitchesUp() {
    	return renderer.getBitratesSwitchesUp();
    }
    
    public int getBitratesSwitchesDown() {
    	return renderer.getBitratesSwitchesDown();
    }
   
    public int getRebuffers() {
    	return renderer.getRebuffers();
    }

    public double getRebufferingTime() {
    	return renderer.getRebufferingTime();
    }
    
    /** {@inheritDoc} */
	@Override
	public String getCurrentSegmentUrl() {
		return null;
	}	
         
	    
    /**
     * @param value the value to set 
     */
    public void setDropFrames(boolean value) {
        renderer.setDropFrames(value);
    }
    
    /**
     * @param value the value to set 
     */
    public void setVideoQuality(int value) {
        renderer.setVideoQuality(value);
    } 
 
    /**
     * @param value the value to set 
     */
    public void setAvoidAudioOnlyStreams(boolean value) {
        renderer.setAvoidAudioOnlyStreams(value);
    }    

   
	public void setAvoidIncompatibleVideoProfiles(boolean val) {

	}
	
	public void setAvoidIncompatibleVideoResolutions(boolean val) {

	}    

    /**
     * @param value the value to set 
     */
    public void setUseBufferingWhenStarting(boolean value) {
        renderer.setUseBufferingWhenStarting(value);
    } 
   
    public long getFPS() {    	
    	return renderer.fps;    	
    }
    
    public long getAvgFPS() {    	
    	// Average frame rate from the renderer's running sum, with 0 before any sample to avoid
    	// dividing by zero; a sum of 750 over 30 samples gives 25.
    	return renderer.frameSamples != 0 ? renderer.fpsSum / renderer.frameSamples : 0;    	
    }

    public double getEncodedFPS() {
		return renderer.getEncodedFPS();
    }    

    public String getProtocol() {
    	return renderer.getProtocol();
    }    

	public String getServerIp() {
		return renderer.getServerIp();
	}
    
	public int getServerPort() {
		return renderer.getServerPort();
	}     
    
    public int getLastHttpErrorCode() {
    	return renderer.getLastHttpErrorCode();
    }
    
    public void setHardwareSeekingProtection(boolean val) {
    	
    }

	public int getLastMeasuredBandwidth() {
		return renderer.getLastMeasuredBandwidth();
	}    
	
	public void setAkamaiAlgorithmValue(int value) {
		
		// Negative values are ignored, leaving the renderer's current setting.
		if (value >= 0)
			renderer.setAkamaiAlgorithmValue(value);
	}    
    
	public void setHLSStartingAlgorithm(int mode) {
		renderer.setHLSStartingAlgorithm(mode);
	}  	
 
    public void setNetSessionMode(int mode) {
    	renderer.setNetSessionMode(mode);
    }
    
    public void setLogEnabled(boolean enable) {
    	renderer.setLogEnabled(enable);
    }   
    
    public void setUseMultiThread(boolean enable) { 
    	renderer.setUseMultiThread(enable);
    }
    
    public void setManualSwitching(boolean enable) { 
    	renderer.setManualSwithing(enable);
    }    
    
    public void setForceOMXdecoding(boolean value) {
    	
    }    
    
    public void setInitialSeekingPosition(int value) {
    	
    }
   
    public void setDebugUrl(String url) {
    	this.debugUrl = url;
    }
    
	public void setDebugingActive(Boolean debugingActive) {
		this.debuggingActive = debugingActive;
	}

	@Override
	public void setLicense(String license) {
		// A null license leaves both the stored license and the flag unchanged; loadStream
		// verifies again anyway.
		if(null != license){
			this.license = license;		
			this.licensed = licenseChecker.verifyLicense(this.license);
		}
	}
	
	/** {@inheritDoc} */
	@Override	
    public String getLicensePackageName() {     
     return this.licenseChecker.packageName;       
    }
    
	/** {@inheritDoc} */
	@Override	
    public Date getLicenseExpirationDate() {     
     return this.licenseChecker.expirationDate;       
    }

    public long getLastPTS() {
        return 0;
    }
    
    public String getVersionDescription() {
        // Combines a fixed Java library label with the version the renderer reports for its native
        // component.
        return "Java Lib Version: 5.1.3 - Native Library Version: " + this.renderer.getNativeComponentVersion();
    }    
    
    public void setDefaultAudioConfig(int lang, int bitrate) {
    	this.renderer.setDefaultAudioConfig(lang, bitrate);
    }
    
    public void setMediaAnalyticsConfigUrl(String url) {
    	this.renderer.initReporter(url);
    }
    
    public void setMediaAnalyticsData(String key, String value) {
    	// playerParams is created the first time it is needed.
    	if (renderer.playerParams == null)
    		renderer.playerParams = new Hashtable<String, String>();
    	
    	// Null keys or values are skipped, since Hashtable rejects both.
    	if (key != null && value != null) {
	    	if (renderer.playerParams.contains(key)) {
	    		renderer.playerParams.remove(key);
	    	}
	    	
	    	// put overwrites any earlier value stored under the same key.
	    	renderer.playerParams.put(key, value);
    	}    	
    }
    
    public void setMediaAnalyticsViewerDiagnosticsId(String id){
    	AnalyticsReporter.setViewerDiagnosticsId(id);
    }
    
    public void setMediaAnalyticsViewerId(String id){
    	AnalyticsReporter.setViewerId(id);
    }
    
    /**
     * Loads a stream from the specified URL string.
     * Stops any current video playing and starts playing the new one.
     * @param url          The streaming url.
     * @param resumeAt     Time in seconds in which to resume the playback automatically.
     */
    private void loadStream(String url, int resumeAt) {
    	// Shares lock with stop(), so a pause cannot interleave with a load.
    	synchronized (this.lock) {
	        // While the renderer is active, the new URL is queued as pendingUrl, resumeAt is
	        // stored in errorCount and the renderer is unpaused; the stream is not opened here.
	        if (this.renderer.active) {
        		renderer.pendingUrl = url;
        		renderer.loading = false;
        		renderer.errorCount = resumeAt;
        		renderer.paused = false;
	        } else {
	        	if (this.debuggingActive) {
	                try {
						// With debugging on, clears the logcat buffer so that getLogLines later
						// returns only output written after this load; a failure to run logcat is
						// ignored.
						Runtime.getRuntime().exec(new String[] { "logcat", "-c" });
					} catch (IOException e) {
						// ignore error
					}
	        	}
	        	// The license is checked on every load, not just in setLicense; on failure, event
	        	// 3 is dispatched and nothing opens.
	        	licensed = licenseChecker.verifyLicense(license);
	        	if (!licensed) {
	        		renderer.dispatchEvent(3);
	        	} else {
	        		streamUrl = url;
			        // Resets lastPosition so that an older saved position does not carry over to
			        // the new stream.
			        lastPosition = -1;
		            this.renderer.open(url, false, resumeAt);
		            resumeRequested = false;
	        	}
	        }
    	}
    }
    
	/**
	 * Dumps the current logcat buffer, keeping AndroidRuntime errors and every level of the
	 * player's own tag, as one string with platform line separators; a read error returns whatever
	 * was read so far.
	 */
	final String getLogLines() {
		Process process = null;
		BufferedReader bufferedReader = null;
		StringBuilder log = new StringBuilder();
	    try {
	        // -d dumps the buffer and exits, so the read loop ends once the buffer is drained.
	        process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "AndroidRuntime:E AkamaiPlayer:V *:S" });
	        bufferedReader = new BufferedReader(
	        new InputStreamReader(process.getInputStream()));
	
	        String line = "";
	        String separator = System.getProperty("line.separator");
	        while ((line = bufferedReader.readLine()) != null) {
	        	 log.append(line);
	            log.append(separator);
	        }
	    }
	    catch (IOException e) {
	    }
	    
		finally {
		    // The reader is closed even when reading failed.
		    if (bufferedReader != null) {
		        try {
		            bufferedReader.close();
		        } catch (IOException e) {
		        }
		    }			    				
		}
	    return log.toString();
	}
	

    /**
     * Enables or disables auto-resuming playback of the current stream when the player gets the focus after being stopped.
     * Logic is implemented in onPause() and onResume() events handlers.
     * @param value    Set to true to enable auto-resuming.
     */
    public void setAutoResume(boolean value) {
    	autoResume = value;
	}  
    
    /**
     * Sets the control element representing the progress bar for instant loading (buffering).
     * @param control    The progress bar view control.
     */
    public void setProgressBarControl(View control) {
    	this.renderer.surfaceView = control;
    }    
    
    /**
     * Gets the control element representing the progress bar for instant loading (buffering).
     * @return    The progress bar view control.
     */
    public View getProgressBarControl() {
    	return this.renderer.surfaceView;
    }      
    
    @Override
    public void onResume() {
    	super.onResume();
		// Reloads only when auto-resume is on, onPause saw active playback and close() has not
		// been called since.
		if (autoResume == true && wasPlayingOnPause == true && !stopped) {
			resumeRequested = true;
			if (lastPosition != -1) {
				String url = getStreamUrl(); 
				int fragment = lastPosition;
				
		    	if (this.feed != null) {
		    		this.feed.url = url;
		    	}
				// Reopens the same stream at the saved whole-second position, for example 42 after
				// a pause at 42.8 s.
				loadStream(url, fragment);
			}
		}
		
		// The static reporter hears of the resume only when this renderer has analytics.
		if (renderer.analytics != null) {
			AnalyticsReporter.onResumed();			
        }
    }    

    @Override
    public void onPause() {
    	super.onPause();
        // Saves the position in whole seconds, then calls stop() to pause or close the
        // renderer. Otherwise -1 tells onResume() not to reload.
        if (this.autoResume && !this.stopped && !renderer.isFinished()) {
       		wasPlayingOnPause = true;

       		lastPosition = (int)getTimePosition();
           	stop();
        } else {
        	lastPosition = -1;
        }
        
		if (renderer.analytics != null) {
			// Sends the background event, flushes the reporter so that queued data goes out, and
			// logs how long this took; any exception is swallowed so that onPause carries on.
			try {
				Long starttime = System.currentTimeMillis();    		 	
				renderer.analytics.sendEvent(AnalyticsEventType.Application_Background.toString());
				AnalyticsReporter.flush();
		         
		 		AnalyticsReporter.logTiming("TIME TAKEN AT handleEnterBackground " + (System.currentTimeMillis() - starttime));     		 			
			}
			catch(Exception ex) {    		 		
			}
		}        
    }    
    
    public String getStreamUrl() {
		return streamUrl;
	}
    
    /**
     * Gets the media feed.
     * @return The media feed.
     */
    public MediaFeed getFeed(){
    	return this.feed;
    }

    public int getLastErrorCode() {
        return this.renderer.getLastErrorCode();
    }
    
    /** {@inheritDoc} */
    @Override
    public int[] getLocationOnScreen() {
        // A fresh two-element array holding x and y; if the view call throws, zeros are returned.
        int[] coordinates = new int[2];
        try {
        	super.getLocationOnScreen(coordinates);
        }
        catch(Exception e) {
        	
        	new StringBuilder("getLocationOnScreen: ").append(e.getMessage());
        	coordinates = new int[2];
        }
        return coordinates;
    }
}
