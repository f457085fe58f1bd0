/*
 * Runs a native player from a GLSurfaceView renderer: each onDrawFrame measures frame rate and
 * calls the native renderFrame. open records the URL and options. If an analytics session was
 * started or closed earlier, it ends that session and builds a new reporter. It then starts the
 * native engine at once, or defers the start until onSurfaceChanged supplies a size. dispatchEvent
 * sends numeric events to the analytics reporter, to eventHandler when a view is attached and to
 * every registered IndexChecker. The constructor queues one delayed message to the
 * PlayerTickHandler.
 */
package com.akamai.media;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.akamai.analytics.reporting.AnalyticsEventType;
import com.akamai.analytics.core.AnalyticsListener;
import com.akamai.analytics.reporting.AnalyticsReporter;
import com.akamai.config.SdkConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class PlayerRenderer implements GLSurfaceView.Renderer {
		
		/**
		 * Delay in milliseconds before the first tick message; it is static, so all instances
		 * share it.
		 */
		static int renderDelayMs = 400;

        Boolean playing = false;
        Boolean ready = true;
        int loadState;
        /**
         * Each listener is told of every event by dispatchEvent and of every position report by
         * reportPosition.
         */
        ArrayList<IndexChecker> renderListeners;
        private AudioController audioController = new AudioController();
        Date startTime;

        static {
            try {
               System.loadLibrary("android_player");
            } catch (UnsatisfiedLinkError e) {
                    e.printStackTrace();
            }
        }
        
        
        String currentUrl = "";
        private int frameCounter = 0;

		
        /**
         * fps is the latest measured rate; fpsSum and frameSamples grow with each measurement, so
         * fpsSum / frameSamples gives the average.
         */
        long fps = 0;
        long fpsSum = 0;
        long frameSamples = 0;
		 
        /**
         * Time at which the current window of up to 15 frames began.
         */
        private long fpsWindowStart = 0;
        
        int surfaceWidth = 0;
        int surfaceHeight = 0;
        boolean sizeKnown = false;
        /**
         * Set when a start must wait for a nonzero surface size; the next onSurfaceChanged clears
         * it and starts the engine.
         */
        private boolean startPending = false;
        int engineState = 0;
        
		long lastPosition = -1;
		boolean seekPending = false;
		int retryCount = 0;
		
		boolean stopped = false;

        /**
         * Start position passed to the native engine; it stays -1 until open sets it.
         */
        private int startOffset = -1;
        private boolean autoplay = false;

        boolean resumePending = false;
		
		Hashtable<String, String> playerParams = null;    
        private String sourceUrl = null;
		/**
		 * Set after startSession or after close ends a session; the next open then ends the
		 * session and builds a new reporter.
		 */
		private boolean ended = false;
        
		View surfaceView = null;
        
		boolean active = false;
		
		String pendingUrl = null;
		
		boolean loading = false;
		int errorCount = 0;
		
        boolean paused = false;
		public AnalyticsReporter analytics = null;
		
		private Context context = null;
		private MediaFeed settings = null;
        
        public PlayerRenderer(Context ctx) 
        {
        		this.context = ctx;
        		
                renderListeners = new ArrayList<IndexChecker>();
                audioController.InitAudioJavaCallbacks();
        		// Produces, for example, "Android SDK SW (5.1.3; <release>; <device>; <abi>)" from
        		// the Build fields.
        		String userAgent = String.format("Android SDK SW (%s; %s; %s; %s)", "5.1.3", Build.VERSION.RELEASE, Build.DEVICE, Build.CPU_ABI);
           		setUserAgent(userAgent);
           		
                // Field initializers run before this body, so startHandler and startScheduled
                // already exist here even though they are declared lower down. The flag ensures
                // that one delayed tick is queued per instance.
                synchronized(this) {
                	if (!startScheduled) {
                		startHandler.sendEmptyMessageDelayed(0, renderDelayMs);
                		startScheduled = true;
                	}
                }
                
                self = this;
        }	
        
        
        
        /**
         * Codes 1 to 5 and 7 drive analytics calls, and any other code is only forwarded. Every
         * code then goes to eventHandler when surfaceView is set, and to each listener's
         * isReadyAt. It always returns true.
         */
        public final boolean dispatchEvent(int event)
        {
        	if (analytics != null)
        	{
        		switch (event)
        		{
        		case 1:
        			analytics.endSession(AnalyticsEventType.Play_End_Detected.toString()); 
        			break;

        		case 2:
        			
        			// The copy happens only after initReporter has created playerParams. Extra
        			// values have placeholders expanded first, so "#{app.name}" is sent as the app
        			// label.
        			if (playerParams != null)
        			{
            	        for (Map.Entry<String, String> entry : playerParams.entrySet()) {
        					analytics.setData(entry.getKey().toString(), entry.getValue().toString());
            	        }
            	        
                        Hashtable<String, String> extras = SdkConfig.getInstance().extraParams;
                        
                        if (extras != null) {                	
                	        for (Map.Entry<String, String> entry : extras.entrySet()) {
            					analytics.setData(entry.getKey().toString(), SdkConfig.resolvePlaceholders(context, settings, entry.getValue().toString()));
                	        }
                        }        			
        			}

        			// "L" for a live stream, "O" for anything else.
        			analytics.setData("deliveryType", this.isLive() ? "L" : "O");
        			analytics.startSession(); 
        			// Marks the session as started so that the next open ends it before loading.
        			ended = true;
        			break;
        			
        		case 3:
        			// Formatted as "SDK:<code> HTTP:<code>" from the two native error getters.
        			analytics.reportError("SDK:" + String.valueOf(this.getLastErrorCode()) + " HTTP:" + String.valueOf(this.getLastHttpErrorCode()));
        			break;

        		case 4:
        			analytics.bufferingStarted(); 
        			break;
        			
        		case 5:
        			analytics.bufferingEnded();
        			break;
        			
        		case 7:
        			analytics.bitrateChanged(this.getCurrentBitrate()); 
        			break;
        			
        		default:
        			break;
        		}
        	}
        	
        	if (surfaceView != null)
        	{
        		eventHandler.sendEmptyMessage(event);
        	}

            for(int i = 0; i < renderListeners.size(); i++)
            {
            	IndexChecker l = renderListeners.get(i);
            	l.isReadyAt(event);
            }    	

        	return true;
        }
        
        private boolean reportPosition(int position)
        {
        	if (analytics != null)
        	{
        		// The position is scaled as a float, so 12 is sent as 12000.0.
        		analytics.updatePosition((float)position * 1000);
        	}
        	
            for(int i = 0; i < renderListeners.size(); i++)
            {
            	IndexChecker l = renderListeners.get(i);
            	// Every listener gets isLoadedAt(10), whatever the position is.
            	l.isLoadedAt(10);
            }    	
            
            return true;
        }


        // The tick handler's steps: each clears the state that made it act, so it acts once.
        final void onPlayerClosed()
        {
        	paused = false;
        }

        final void onPlayerOpened()
        {
        	pendingUrl = null;
        }

        final void onPlaybackStarted()
        {
        	// Marks playback as started; startEngine sets this back to 0 for each new start.
        	engineState = 1;
        }

        final void prepareForNetworkError()
        {
        	// The next URL loads afresh instead of waiting behind the failed one.
        	active = false;
        }

        final void handleSeek(int position)
        {
        	// Only reports the position; seekPending is cleared separately by finishSeek.
        	reportPosition(position);
        }

        final void finishSeek()
        {
        	seekPending = false;
        }

        final void restorePlaybackState()
        {
        	retryCount = 0;
        }

        /**
         * eventHandler receives the codes from dispatchEvent; open attaches playbackCallback to
         * each reporter.
         */
        private Handler eventHandler = new RenderHandler(this);
        private AnalyticsListener playbackCallback = new PlayerStatsAdapter(this);   
        
        PlayerRenderer self;


        
        /**
         * When frameCounter is 0 on the first call, it only opens a window. After 15 frames it
         * computes fps, for example 15 frames in 500 ms gives 1000 / (500 / 15) = 30.
         */
        @Override
        public void onDrawFrame(GL10 gl) {
                // Calculate approximate fps
            	if (frameCounter % 15 == 0)
            	{
                    if (frameCounter > 1)
                    {
                    	// 1000 ms / average ms between frames is exactly FPS
                    	float dt = (System.currentTimeMillis() - fpsWindowStart);
                    	// The dt > 0 guard avoids dividing by zero; in that case the previous fps
                    	// is added to the sum again.
                    	if (dt > 0) fps = (long)(1000.0f / (dt/(float)frameCounter));
                    	
                    	fpsSum += fps;
                    	frameSamples++;
                    }
         
                    frameCounter = 0;
                    fpsWindowStart = System.currentTimeMillis();
            	}
            	
            	// Native rendering happens on every call, whether or not a measurement was taken.
            	this.renderFrame();
                
                frameCounter += 1;
                
        }

       
        /**
         * Resets the per-load state, rotates the analytics session if needed, announces event 13
         * and then starts or defers the engine.
         */
        public final void open(String url, boolean autoStart, int startPosition) {
        	this.active = true;
            this.currentUrl = url;
            seekPending = false;
            this.retryCount = 0;
            this.startOffset = startPosition;
            this.autoplay = autoStart;
            this.stopped = false;
			
            if (analytics != null)
            {
                if (this.ended)
                {
	                this.ended = false;
	                
                	analytics.endSession(AnalyticsEventType.Play_End_Detected.toString()); // fake (synthetic) stop event for a re-load
					// Rebuilds the reporter from the previous source URL, so the listener set just
					// below attaches to the new object.
					initReporter(this.sourceUrl);
                }
                
            	analytics.setListener(playbackCallback);
            }
            
            dispatchEvent(13);
            
            // Because this is cleared just before the check, open always calls scheduleStart; the
            // deferred path runs through togglePlayback.
            resumePending = false;
            
            if (!resumePending) {
            	scheduleStart();
            }
        }
        
        private void scheduleStart() {
            // Example: open before layout with autoplay off sets startPending, and the first
            // onSurfaceChanged, at say 1280x720, starts the engine. With autoplay on, the engine
            // starts even at 0x0.
            if (!this.autoplay && (this.surfaceWidth == 0 || this.surfaceHeight == 0)) {
            	this.startPending = true;
            } else {
            	this.startEngine(this.surfaceWidth, this.surfaceHeight, this.currentUrl, this.startOffset);
            }            
        }
        
        private void startEngine(int w, int h, String currentUrl, int startOffset) {
    		
    		// An empty URL, as left by close, skips the start; otherwise event 8 is announced
    		// before native initialization.
    		if (currentUrl.length() > 0)
    		{
                dispatchEvent(8);
                initPlayerEngine(w, h, currentUrl, startOffset);
                this.playing = false;
                
                this.engineState = 0;
    		}        	        	
        }
        
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        	if (surfaceWidth != width || surfaceHeight != height) {
        		surfaceWidth = width;
        		surfaceHeight = height;
        	}
                
        	
            // A pending start uses up the first size change. Otherwise the new size goes to the
            // native onSurfaceChanged(int, int) overload. Event 12 follows in both cases.
            if (startPending) {
            	startPending = false;
            	startEngine(surfaceWidth, surfaceHeight, this.currentUrl, this.startOffset);
            }	else {
            	onSurfaceChanged(width, height);
            }

             dispatchEvent(12);
        }

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}
		
		public final void togglePlayback()
		{
			// A deferred start takes priority; otherwise, only a natively paused player is
			// unpaused, with event 14 and a resume report. A playing player is left as it is.
			if (resumePending) {
				resumePending = false;
				scheduleStart();
			} else
				
			if (this.isPaused())
			{
                this.togglePauseCommand();
                dispatchEvent(14);
				
				if (analytics != null)
				{
					analytics.playResumed();
				}
			}
		}
		
		
        public final void close()
        {
        	// The empty URL makes later startEngine calls do nothing until the next open.
        	this.currentUrl = "";
        	
        	if (analytics != null)
        	{
            	analytics.endSession(AnalyticsEventType.Application_Close.toString()); 
            	// Makes the next open end the session again and build a new reporter.
            	ended = true;
            }
        		
        	this.terminatePlayerEngine();
        	this.active = false;
        	this.stopped = true;
        }

		/**
		 * Each call creates a new reporter. The parameter table persists across calls, and the
		 * defaults fill only the keys that are missing, so values already set are kept.
		 */
		public final void initReporter(String url)
		{
			sourceUrl = url;
			analytics = new AnalyticsReporter(this.context, sourceUrl);
			
			if (playerParams == null)
			{
				playerParams = new Hashtable<String, String>();
			}

			if (!playerParams.containsKey("device"))
			{
				playerParams.put("device", "Android SDK");
			}

			if (!playerParams.containsKey("format"))
			{
				playerParams.put("format", "L");
			}
						
			if (!playerParams.containsKey("os"))
			{
				playerParams.put("os", "Android");
			}

			if (!playerParams.containsKey("playerId"))
			{
				playerParams.put("playerId", "Akamai Android SDK 5.1.3 player");
			}	
		}

		/**
		 * Receives the delayed message queued by the constructor.
		 */
		Handler startHandler = new PlayerTickHandler(this);
		
		boolean startScheduled = false;
		
		public static void logDebug(String message)
		{
			AnalyticsReporter.logDebug(message);
		}

		public static void logError(String message)
		{
			AnalyticsReporter.logError(message);
		}

		protected native int initPlayerEngine(int width, int height, String url, int startPosition);
		public native boolean isPlaying();
		public native boolean isLive();
		public native boolean isError();
		public native long getDVRLength();
		public native double getTimePosition();
		public native double getBufferingPercentage();
		public native int getLastErrorCode();
		public native int getLastHttpErrorCode();
		public native void setRebufferingMode(int mode);
		public native void setRebufferingSize(int bufferMs);
		public native void setNetSessionMode(int mode);
		public native void setDisableDynamicAudioFeature(boolean disable);
		public native void setAvoidAudioOnlyStreams(boolean avoid);
		public native void setAkamaiAlgorithmValue(int value);
		public native void setBitrateToPlay(int bitrate);
		public native int getBitratesCount();	
		public native int getCurrentBitrate();
		public native void seek(int position, int flags);
		public native void setDefaultAudioConfig(int sampleRate, int numChannels);
		public native void onSurfaceChanged(int width, int height);
		public native String getNativeComponentVersion();
		
		public native int getBytesLoaded();		
		public native double getEncodedFPS();
		public native boolean isRebuffering();
		public native double getRebufferingTime();
		public native int getRebuffers();
		public native int getVideoWidth();
		public native int getVideoHeight();
		public native int getBitratesSwitchesUp();
		public native int getBitratesSwitchesDown();	
		public native void setManualSwithing(boolean enable);
		public native int getLastMeasuredBandwidth();
		
		public native void setHLSStartingAlgorithm(int algorithm);
		public native void setMaxBitrate(long maxBitrate);
		
		public native String getServerIp();
		public native int getServerPort();
		public native String getProtocol();
		public native String getStreamsInfo();
		public native boolean isFullScreen();
		
		public native	void	setUseBufferingWhenStarting(boolean value);
		public native int getDuration();
		public native boolean isFinished();
		
		protected native int renderFrame();
		public native int terminatePlayerEngine();
		public native	void	setVideoQuality(	int	videoQuality );
		public native void toggleFullscreen();
		public native boolean isPaused();
		public native void togglePauseCommand();
		public native void setUserAgent(String userAgent);
		public native boolean isSeeking();
		public native void setLogEnabled(boolean enabled);
		public native void setUseMultiThread(boolean enabled);

		public native void setAdjustTimestamps(boolean value);
		
		public native void setDropFrames(boolean value);
		public native void setDropWrongTimestampPacketsMode(int wrongTimestampMode);
}
