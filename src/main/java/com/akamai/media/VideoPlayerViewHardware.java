/*
 * Plays an HLS stream on a SurfaceView through Android's MediaPlayer, while a bound background
 * service fetches the stream; requests go to that service as Messenger messages and its replies
 * come back on replyMessenger. Construction runs init, which registers the surface callbacks,
 * creates the player, binds the service and starts a monitor. setUrl resets the per-stream state,
 * and restartPlayback then posts delayedStart once the surface has a non-zero size; when the
 * player is prepared, onStarted starts it and fires the start events. Seeks and bitrate changes
 * tear down and rebuild the MediaPlayer, send a request to the service and set the seeking or
 * switchingVariant flag, which onStarted clears. Every state change goes through dispatchEvent as
 * an integer code, which feeds the analytics tracker, an optional progress handler and any
 * registered listeners.
 */
package com.akamai.media;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.akamai.analytics.core.AnalyticsEventType;
import com.akamai.analytics.core.AnalyticsListener;
import com.akamai.analytics.core.AnalyticsTracker;
import com.akamai.config.SdkConfig;
import com.akamai.media.error.PlaybackException;
import com.akamai.media.hls.AkamaiHLSService;
import com.akamai.media.hls.BandwidthMonitor;
import com.akamai.media.hls.VariantItem;
import com.akamai.utils.FeatureFlags;
import com.akamai.utils.LicenseVerifier;
import com.akamai.utils.SegmentMonitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class VideoPlayerViewHardware extends SurfaceView
        implements SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, PlayerControl {

////////////////////////////////////////////////////////////////////////////////
////  VARIABLES
////////////////////////////////////////////////////////////////////////////////

    /** Android player stuff **/
    MediaPlayer mediaPlayer;                    //Android built in player

    /**
     * Holder for this view's surface; init registers this view as its callback, and onPrepared,
     * onStarted and onMeasure resize its buffer through setFixedSize.
     */
    SurfaceHolder surfaceHolder;
    /**
     * Always this same view; init assigns it.
     */
    VideoPlayerViewHardware playerView;
    /**
     * Created and started in init with this view, so each call to init (including the one setUrl
     * makes after stop) starts a new monitor.
     */
    private SegmentMonitor networkMonitor;
    private LicenseVerifier licenseChecker;
    /**
     * Its samples list is cleared at the start of every restartPlayback.
     */
    BandwidthMonitor segmentBuffer;

    //Current surface size
    private int surfaceWidth = 0;
    /**
     * Both surface sizes stay zero until surfaceChanged reports a size; restartPlayback starts at
     * once only when both are non-zero, and otherwise leaves the start pending.
     */
    private int surfaceHeight = 0;

    private int videoWidth = 0;                 //Current video resolution
    private int videoHeight = 0;                //Current video resolution

    /**
     * Read once in init from the default display and never refreshed; fitsScreen and the error
     * messages of the bitrate filters use these values.
     */
    int screenWidth = 0;                        //Current screen resolution
    int screenHeight = 0;                       //Current screen resolution
    /**
     * A value of zero makes fitsScreen accept every resolution.
     */
    int screenDensity = 0;                      //Current screen density

    /**
     * Guarded by synchronized(this). restartPlayback sets it when the surface has no size yet, and
     * surfaceChanged consumes it and posts the delayed start.
     */
    private boolean pendingStart = false;       //There is a start request waiting
    private boolean hasVideoSize = false;       //We have a video size
    /**
     * When true, pause and resume also notify the service, seekTo measures the target against the
     * DVR length, and onCompletion reloads the current variant instead of ending.
     */
    boolean onDemand = false;                   //True for a live (DVR) stream

    /**
     * Mode 1 sizes the view to the video, mode 2 keeps the aspect ratio inside the space given in
     * onMeasure, and any other mode fills the parent; setFullScreen(true) uses 3.
     */
    private int fullScreenMode = 2;

    String streamUrl = "";
    String serverIp = "";
    int serverPort = 80;
    /**
     * Reset to -1 by every setUrl.
     */
    int seekTarget = -1;

    /**
     * Channel to the bound service. sendNetSession sends only while it is non-null; sendMessage
     * and startServiceStream use it directly.
     */
    Messenger serviceMessenger = null;
    /**
     * stop unbinds only while this is true, and then clears it, so a second stop does not unbind
     * again.
     */
    boolean serviceBound = false;
    /**
     * Set as replyTo on every outgoing message, so the service's replies reach a
     * HardwareMessageHandler that holds this view.
     */
    final Messenger replyMessenger = new Messenger(new HardwareMessageHandler(this));
    /**
     * Null until the variant list is set. The getters guard against null, but
     * selectStartingVariant, findVariantForBitrate and the onDemand branch of onCompletion index
     * it directly.
     */
    VariantItem[] variants;
    /**
     * -1 means no earlier variant. setUrl resets it, and selectStartingVariant returns it as the
     * start when startingAlgorithm is 1.
     */
    int lastVariantIndex = -1;
    int currentVariantIndex = 0;                //Current playing variant
    private int bufferingPercentage = 0;
    boolean detached = false;
    /**
     * Whole seconds: getTimePositionMS multiplies it by 1000, and seekTo compares the requested
     * seconds with it.
     */
    int duration = 0;
    /**
     * Subtracted from the requested seconds when seekTo runs on an onDemand stream.
     */
    int dvrLength = 0;                          //DVR buffer length
    boolean prepared = false;
    int seekCount = 0;
    int rebuffers;
    double rebufferingTime = 0;
    /**
     * Caps both manual switches in setBitrateToPlay and the automatic starting choice.
     */
    int maxBitrate = 8000000;                   //Max bitrate allowed
    /**
     * Used only when it is from 0 up to variants.length - 1; any other value lets
     * selectStartingVariant pick the start itself.
     */
    int startingBitrateIndex = -1;              //Bitrate to start playing
    private boolean switchingBitrate = false;
    int lastHttpErrorCode = 0;
    int lastErrorCode = 0;
    /**
     * Player position in milliseconds, saved just before seekTo tears the player down; both
     * position getters report it while seeking is true.
     */
    private long pausedPosition = -1;
    /**
     * Seconds added to every position reading; each accepted seek resets it to 0.
     */
    int timeOffset = 0;
    Context context = null;
    
    /**
     * On each dispatchEvent every entry gets isReadyAt, and on each dispatchEventWithValue it gets
     * isLoadedAt, in the order of registration.
     */
    private ArrayList<IndexChecker> eventListeners = new ArrayList<IndexChecker>();
    /**
     * areSegmentListenersReady asks each entry for isBuffering.
     */
    ArrayList<StateChecker> segmentListeners = new ArrayList<StateChecker>();

    /**
     * Seconds added to the raw player position in both position getters; onStarted reports it as
     * the end position of a seek.
     */
    int positionBase = 0;
    /**
     * True from an accepted seek request until onStarted. While it is set, pause does nothing and
     * the position getters use pausedPosition.
     */
    boolean seeking = false;
    private boolean wasPlayingBeforePause = false;
    /**
     * True from an accepted variant request until onStarted. Meanwhile seekTo, pause and
     * setBitrateToPlay do nothing.
     */
    boolean switchingVariant = false;
    int positionInDvr = 0;
    Date timePositionDate = null;
    Date lastTime;
    long bytesLoaded = 0;
    /**
     * Set to true before every deliberate stop and release of the player, so onError does not
     * report those errors and onCompletion does not reload again.
     */
    boolean playerReleased = false;
    /**
     * Makes isAtEnd true and makes both position getters report the full duration.
     */
    boolean reachedEnd = false;
    boolean stopped = false;
    /**
     * When set, resume restarts playback from scratch instead of resuming the player.
     */
    boolean needsReload = false;

    /**
     * Key/value pairs sent to the tracker when a session starts; the analytics setters create it
     * on first use.
     */
    private Hashtable<String, String> analyticsParams = null;
    String analyticsConfigUrl = null;
    /**
     * True once a session has started or stop has ended one. startServiceStream then ends the old
     * session and builds a new tracker before it streams again.
     */
    boolean playEndSent = false;
    String currentSegmentUrl = "";
    /**
     * Bandwidth threshold for selectStartingVariant; setAkamaiAlgorithmValue ignores negative
     * values.
     */
    int algorithmValue = 300000; //300kpbs

    private Boolean debugging = false;
    String debugUrl;
    private String license = "";
    private boolean licenseValid = false;

    /**
     * Seconds of the first position read after each start; -1 until then. onStarted resets it, so
     * the first reading after every start becomes position zero plus positionBase.
     */
    private int initialTime = -1;

    /**
     * With 1, selectStartingVariant reuses lastVariantIndex when there is one; any other value
     * always runs the bandwidth search.
     */
    int startingAlgorithm = 1;

    AnalyticsTracker analyticsTracker = null;

    /**
     * Sent to the service as message 21 by sendNetSession.
     */
    private int netSessionMode = 0;
    Boolean avoidIncompatibleProfiles = false;
    Boolean avoidOversizedBitrates = false;

    private boolean autoResume = false;
    private boolean transitioning = false;
    private int pendingIndex = -1;

    View progressBarControl = null;
    private MediaFeed feed = null;
    private boolean loadingComplete = false;
    /**
     * Receives every dispatched event code as a message, but only while progressBarControl is set.
     */
    private Handler progressHandler = new HardwareRenderHandler(this);
    /**
     * Posted on eventHandler by restartPlayback and surfaceChanged to begin playback once the
     * surface is ready.
     */
    private Runnable delayedStart = new HardwareWaitRunnable(this);
    private ServiceConnection serviceConnection = new MessengerServiceConnection(this);
    Handler eventHandler = new HardwareTimerHandler(this);
    AnalyticsListener analyticsListener = new HardwareStatsAdapter(this);

    int measuredBandwidth;
    int lastKnownTime;

////////////////////////////////////////////////////////////////////////////////
////  CONSTRUCTORS & INITIALIZE METHODS
////////////////////////////////////////////////////////////////////////////////

    public VideoPlayerViewHardware(Context context) {
        // Each of the three constructors passes the context on to init after the superclass
        // constructor.
        super(context);
        init(context);
    }

    public VideoPlayerViewHardware(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayerViewHardware(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Static helper that takes the view as an argument and clears its release flag.
     */
    static void clearPlayerReleased(VideoPlayerViewHardware hardware) {
        hardware.playerReleased = false;
    }

    /**
     * Static helper that marks the view's stream as finished, so isAtEnd turns true and the
     * position getters report the duration.
     */
    static void markReachedEnd(VideoPlayerViewHardware hardware) {
        hardware.reachedEnd = true;
    }

    /**
     * Runs from each constructor and again from setUrl after stop has nulled the player. Each run
     * creates a new player, license checker and monitor, and binds the service again.
     */
    private void init(Context ctx) {

        Display display;

        //Save context for later use
        context = ctx;
        playerView = this;

        //Set holder, callbacks & stream type
        surfaceHolder = getHolder();
        // Registering the callback is what routes surfaceChanged and surfaceDestroyed to this
        // view.
        surfaceHolder.addCallback(this);
        // The push-buffers type is the one older Android releases require for MediaPlayer output;
        // newer API levels ignore it.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        //Init other variables & objects
        licenseChecker = new LicenseVerifier(context);
        segmentBuffer = new BandwidthMonitor();

        // The screen size is captured only here, so a later rotation does not change the values
        // fitsScreen uses.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            display = wm.getDefaultDisplay();
            if (display != null) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();

                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                screenDensity = metrics.densityDpi;
            }
            new StringBuilder("Display dimensions " + screenWidth + "x" + screenHeight);
        }

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        // The player exists before the service is bound, so restartPlayback can call reset on it
        // right away.
        createMediaPlayer();

        //Bind Service
        ctx.bindService(new Intent(ctx, AkamaiHLSService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        networkMonitor = new SegmentMonitor(this);
        networkMonitor.start();

    }

    void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);

        setKeepScreenOn(true);

    }

////////////////////////////////////////////////////////////////////////////////
////  BASIC METHODS
////////////////////////////////////////////////////////////////////////////////

    //Load a url into player
    @Override
    public final void setUrl(String packageUrl) {

        // The feed's URL is updated before the license check, so it changes even when the load is
        // rejected.
        if (feed != null) {
            feed.url = packageUrl;
        }

        // stop() nulls the player and unbinds the service, so a load after it rebuilds
        // everything first.
        if (mediaPlayer == null) {
            init(context);
        }
        
        //Clear debugging log
        if (debugging) {
            try {
                // Clears the device log, so getLogLines later returns only entries written since
                // this load.
                Runtime.getRuntime().exec(new String[] { "logcat", "-c" });
            } catch (IOException e) {}
        }

        //Verify the license
        licenseValid = licenseChecker.verifyLicense(license);

        if (!licenseValid) {
            dispatchEvent(3);

        } else {

            streamUrl = packageUrl;

            //Initialize variables & lists
            seekTarget = -1;
            hasVideoSize = false;
            bufferingPercentage = 0;
            prepared = false;
            rebuffers = 0;
            rebufferingTime = 0;
            switchingBitrate = false;
            positionBase = 0;

            seeking = false;
            switchingVariant = false;
            bytesLoaded = 0;
            reachedEnd = false;
            measuredBandwidth = 0;
            // -1 is the value getTimePosition falls back to when its arithmetic fails.
            lastKnownTime = -1;
            lastVariantIndex = -1;

            lastHttpErrorCode = 0;
            lastErrorCode = 0;

            stopped = false;

            // Event 13 has no analytics case, so only the progress handler and the listeners see
            // it.
            dispatchEvent(13);

            needsReload = false;

            if (!needsReload) {
                restartPlayback();

            }

            loadingComplete = false;
        }
        
    }

    /**
     * Needs a non-null mediaPlayer; setUrl makes sure of this by running init after a stop.
     * Restarts without touching the per-stream state that setUrl resets.
     */
    private void restartPlayback() {

        //Restart playback
        segmentBuffer.samples.clear();

        // Event 8 has no analytics case; it reaches only the progress handler and the listeners.
        dispatchEvent(8);

        ResetThread stopThread = new ResetThread(this);
        stopThread.start();

        //Init player state
        mediaPlayer.reset();

        //Should we wait for callbacks
        synchronized(this) {
            // A stopped view or a surface that already has a size starts after 50 ms; otherwise
            // the start waits for surfaceChanged, which posts the same runnable after 200 ms.
            if (stopped || (surfaceWidth != 0 && surfaceHeight != 0)) {
                pendingStart = false;
                eventHandler.postDelayed(delayedStart, 50);
            } else {
                pendingStart = true;
            }
        }
    }

    /**
     * Tears playback down: it releases the player, tells the service to stop (message 2) and
     * unbinds, then ends analytics.
     */
    @Override
    public final void stop() {
        // Set before the player is stopped, so onError does not report the errors this shutdown
        // causes.
        playerReleased = true;

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // With the field null, the next setUrl runs init again and rebuilds the player and the
        // service binding.
        mediaPlayer = null;

        if (serviceBound) {
            sendMessage(2, 0);

            context.unbindService(serviceConnection);
            serviceBound = false;

        }

        if (debugging) {
            // Only in debugging mode is an ErrorReportUploader thread started for this view.
            ErrorReportUploader reporter = new ErrorReportUploader(this);
            reporter.start();
        }
        
        //Stop reporting
        if (analyticsTracker != null) {
            analyticsTracker.endSession(AnalyticsEventType.Application_Close.toString());
            playEndSent = true;
        }
        
        // Event 1 also goes to the progress handler and the listeners, after the tracker has been
        // ended with the close reason.
        dispatchEvent(1);
    }

    @Override
    public final void pause() {
        // Ignored while a seek or variant switch is rebuilding the player, and when no player or
        // playback exists.
        if (mediaPlayer != null && isPlaying() && !seeking && !switchingVariant) {
            
            if (onDemand) {
                // An onDemand stream also sends message 12 to the service before the local player
                // pauses.
                sendMessage(12, 0);
            }

            mediaPlayer.pause();
            
            if (analyticsTracker != null) {
                analyticsTracker.pause();
            }
            
            // Event 15 has no analytics case; the tracker was paused just above.
            dispatchEvent(15);
        }

        wasPlayingBeforePause = seeking;
    }

    @Override
    public final void resume() {
        
    	// A pending reload takes priority: the flag is cleared and playback restarts without
    	// calling start on the current player.
    	if (needsReload) {
    		needsReload = false;
    		restartPlayback();
    	} else {
    		// Only a player that exists and is not playing is started; onDemand streams first send
    		// message 13 to the service.
    		if (mediaPlayer != null && !isPlaying()) {
        			if (onDemand) {
        				sendMessage(13, 0);
        			}
            
        			mediaPlayer.start();
            
        			dispatchEvent(14);
            
        			if (analyticsTracker != null) {
        				analyticsTracker.resume();
        			}
    		}
    		wasPlayingBeforePause = false;
    	}
        
    }

    @Override
    public final void seekTo(int sec) {
        
    	// A request is dropped when there is no player, when playback is at the end and the
    	// duration is non-zero, or while a variant switch runs; the non-zero test keeps a fresh
    	// player, whose position and duration are both 0, from counting as ended.
    	if (mediaPlayer == null || (isAtEnd() && mediaPlayer.getDuration() != 0) || switchingVariant) {
            
    		//Do nothing
        } else {
                        
            // Saves whether playback was paused, so onStarted leaves the new player stopped after
            // the seek.
            wasPlayingBeforePause = isPaused();
            playerReleased = true;
            reachedEnd = false;
            timeOffset = 0;
            
            if (mediaPlayer != null) {
                // The position is kept in milliseconds, so the getters keep reporting it while the
                // player is rebuilt.
                pausedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            createMediaPlayer();
            // Event 4 starts analytics buffering for the time the seek takes.
            dispatchEvent(4);
            
            int value;
            
            if (onDemand) {
                // onDemand targets are measured against the DVR window: asking for 30 s with a 120
                // s window sends -90.
                value = ((int) (sec - getDVRLength()));
            } else {
                // A seek to the exact duration is moved back one second: with a duration of 600,
                // asking for 600 sends 599.
                if (sec == getDuration()) {
                    value = sec - 1;
                } else {
                    value = sec;
                }
            }
            
            // seeking is set, and the tracker told, only if message 10 reached the service; the
            // tracker takes milliseconds, so 45 s becomes 45000.0.
            if (sendMessage(10, value)) {
                seeking = true;
                if (analyticsTracker != null) {
                    analyticsTracker.seekStart(sec * 1000.0f);
                }
            }
        }
    }

    //Set the max bitrate allowed
    public void setMaxBitrate(int maxBitrate) {
    	this.maxBitrate = maxBitrate;
    }

    /**
     * Does nothing, and does not throw, for a negative or out-of-range index, a missing list, or a
     * seek or switch in progress; it throws only when a requested variant fails one of the enabled
     * filters.
     */
    public void setBitrateToPlay(int index) throws PlaybackException {
    	
    	if (index >= 0 && variants != null) {
    		if (index < variants.length && !seeking && !switchingVariant) {
    			VariantItem var = variants[index];
    			// A request for the bitrate already playing, or for one above maxBitrate, is only
    			// logged.
    			if (getCurrentBitrate() != var.bandwidth && var.bandwidth <= maxBitrate) {
    				if (avoidIncompatibleProfiles && !isProfileSupported(var)) {
    					new StringBuilder("Video Profile not supported. Selected bitrate profile: " + var.profile);
    					// Code 0 marks a rejected profile and code 1 a rejected resolution; either
    					// way the requested index goes with the exception.
    					throw new PlaybackException(
                                "Video Profile not supported. Selected bitrate profile: " + var.profile,
                                0, index);
    				} else if (avoidOversizedBitrates && !fitsScreen(var.width, var.height)) {
    					new StringBuilder("Bitrate selected has a resolution bigger than the screen size. Video: " + var.width + "x" + var.height + " Screen: " + screenWidth + "x" + screenHeight + ". Density: " + screenDensity);
    					throw new PlaybackException(
                                "Bitrate selected has a resolution bigger than the screen size. Video: "
                                        + var.width + "x" + var.height + " Screen: " + screenWidth
                                        + "x" + screenHeight + ". Density: " + screenDensity,
                                1, index);
    				} else {
    					// The variant switch rebuilds the player the same way seekTo does,
    					// releasing the old one first so that its errors are not reported.
    					playerReleased = true;
    					if (mediaPlayer != null) {
    						mediaPlayer.stop();
    						mediaPlayer.release();
    						mediaPlayer = null;
    					}
    					createMediaPlayer();
    					dispatchEvent(4);
    					// The index changes before the request is sent, so getCurrentBitrate
    					// reports the new bitrate even if the message fails.
    					currentVariantIndex = index;
    					new StringBuilder("setBitrateToPlay. Index: " + index + " Bitrate: " + var.bandwidth);
    					// Message 15 carries the variant's bandwidth, and switchingVariant is set
    					// only if it was sent.
    					if (sendMessage(15, var.bandwidth)) {
    						switchingVariant = true;
    					}
                	}
    			} else {
    				new StringBuilder("Bitrate switching not allowed. Current Bitrate: " + getCurrentBitrate() + ", bitrate: " + var.bandwidth + ", Max: " + maxBitrate);
    			}
    		}
    	}
    }
    
    public void setStartingBitrateIndex(int index) {
    	startingBitrateIndex = index;
    }

    public int getBitratesCount() {
    	return variants != null ? variants.length : 0;
    }

    @Override
    public final boolean isPlaying() {
    	// A player that is at its end does not count as playing, even if MediaPlayer still says it
    	// is.
    	return mediaPlayer != null && mediaPlayer.isPlaying() && !isAtEnd();
    }
    
    @Override
    public final boolean isPaused() {

    	return !prepared && !seeking && !switchingVariant && !isAtEnd() && !isPlaying();
    }

    private boolean isAtEnd() {

        // A position equal to the duration also counts as the end, so both 0 on a fresh player
        // counts too.
        return mediaPlayer != null && (reachedEnd || mediaPlayer.getCurrentPosition() == mediaPlayer.getDuration());

    }

    @Override
    public final boolean isSeeking() {
        return seeking;
    }

    @Override
    public int getTimePosition() {

        // -1 when there is no player; at the end it is the full duration in seconds.
        int time = -1;

        if (mediaPlayer != null) {

            int pos;

            if (reachedEnd) {
                time = getDuration();

            } else {
                if (seeking) {
                    // While seeking, the position saved before the teardown stands in for the new
                    // player's position.
                    pos = (int) pausedPosition;
                } else {
                    pos = mediaPlayer.getCurrentPosition();
                }

                // The first reading becomes the baseline. This field is shared with
                // getTimePositionMS, so whichever getter is called first after a start sets it.
                if (initialTime < 0) {
                    initialTime = pos / 1000;
                    new StringBuilder("Initial Time: " + initialTime);
                }

                try {
                    // Milliseconds are cut down to whole seconds first: a position of 125400 with
                    // initialTime 120, positionBase 30 and timeOffset 0 gives 125 + 30 - 120 + 0 =
                    // 35.
                    time = (pos / 1000) + positionBase - initialTime + timeOffset;

                } catch (Exception e) {
                    e.printStackTrace();
                    time = lastKnownTime;
                }

            }
        }

        return time;
    }

    @Override
    public long getTimePositionMS() {

        long time = -1;

        if (mediaPlayer != null) {

            int pos;

            if (reachedEnd) {
                time = getDuration() * 1000;

            } else {
                if (seeking) {
                    pos = (int) pausedPosition;
                } else {
                    pos = mediaPlayer.getCurrentPosition();
                }

                if (initialTime < 0) {
                    initialTime = pos / 1000;
                    new StringBuilder("Initial Time: " + initialTime);
                }

                try {
                    // The offsets are counted in whole seconds and scaled to milliseconds: 125400
                    // + (30 - 120 + 0) * 1000 = 35400.
                    time = pos + (positionBase - initialTime + timeOffset) * 1000;

                } catch (Exception e) {
                    e.printStackTrace();
                    time = lastKnownTime;
                }

            }
        }

        return time;
    }

    public Date getTimePositionAsDate() {
    	return timePositionDate;
    }

    public int getPositionInDVR() {
    	return positionInDvr;
    }

    @Override
    public String getCurrentSegmentUrl() {
		return currentSegmentUrl;
	}

    public long getDVRLength() {
        return dvrLength;
    }
 
    public void setAdjustTimestamps(boolean adjustTimestamps) {
    	//Do nothing on this platform
    }
    
    public void setDisableDynamicAudioFeature(boolean disabled) {
    	//Do nothing on this platform
    }

    public void setDropWrongTimestampPacketsMode(int dropMode) {
    	//Do nothing on this platform
    }

    public void setAutoResume(boolean resume) {
    	autoResume = resume;
    }
    
////////////////////////////////////////////////////////////////////////////////
////  ADVANCED METHODS
////////////////////////////////////////////////////////////////////////////////

    public void setProgressBarControl(View control) {
    	progressBarControl = control;
    }

    public View getProgressBarControl() {
    	return progressBarControl;
    }

    @Override
    public final void close() {

    	//Do nothing

    }
    
    public String getStreamsInfo(){
    	String streams = "";
        if(variants != null){
            for(int i = 0; i < variants.length; i++){
                streams += "Bandwidth: "+variants[i]+" Kbps; ";
            }
        }
        return streams;
    }
    
    public int getVideoWidth(){
        return this.videoWidth;
    }

    public int getVideoHeight(){
        return this.videoHeight;
    }
    
    public int getDuration() {
        return this.duration;
    }

    public long getCurrentBitrate(){
        long result = 0;
        // 0 when there are no variants or the index is past the end of the list.
        if (variants != null && currentVariantIndex < variants.length) {
            result = variants[currentVariantIndex].bandwidth;
        }
        return result;
    }

    public void setFullScreenMode(int mode) {

        fullScreenMode = mode;

        // Mode 1 copies the video size into the layout params and every other mode asks for
        // MATCH_PARENT; both need layout params, which exist once the view has a parent.
        if (mode == 1) {

            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = videoWidth;
            params.height = videoHeight;

            setLayoutParams(params);

        } else {

            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            setLayoutParams(params);

        }

        // Event 11 tells the tracker that full screen is on for every mode except 1.
        dispatchEvent(11);

    }

    public void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            // true selects mode 3, which fills the parent; false selects mode 1, the native video
            // size.
            setFullScreenMode(3);
        } else {
            setFullScreenMode(1);
        }
    }

    public int getFullScreenMode() {
        return fullScreenMode;
    }

    public int getBufferingPercentage(){
        return this.bufferingPercentage;
    }

    public void setRebufferingMode(int mode) {
        //Do nothing on this platform
    }

    public void setRebufferingSize(int sizeInSeconds) {
        //Do nothing on this platform
    }

    @Override
    public void setEventsListener(IndexChecker listener) {
        eventListeners.add(listener);
    }

    public void setSegmentInfoListener(StateChecker listener) {
        segmentListeners.add(listener);
    }

    //Ask the service to start streaming the given url
    static void startServiceStream(VideoPlayerViewHardware hardware, String url, int startPosition) {
        // Message 3 carries the URL and the start position in a Bundle, and its replyTo routes the
        // answers back to this view.
        Message msg = Message.obtain(null, 3);
        Bundle data = new Bundle();
        data.putString("HlsServerUrl", url);
        data.putInt("StartPositionKey", startPosition);
        msg.setData(data);
        msg.replyTo = hardware.replyMessenger;

        if (hardware.analyticsTracker != null) {
            // After a session has started or ended, the old tracker session is closed and a new
            // tracker is built from the saved config URL; the listener is then attached to
            // whichever tracker is current.
            if (hardware.playEndSent) {
                hardware.playEndSent = false;
                hardware.analyticsTracker.endSession(AnalyticsEventType.Play_End_Detected.toString());
                hardware.setMediaAnalyticsConfigUrl(hardware.analyticsConfigUrl);
            }
            hardware.analyticsTracker.setListener(hardware.analyticsListener);
        }

        try {
            // A RemoteException is ignored here, and the net-session mode is still sent
            // afterwards.
            hardware.serviceMessenger.send(msg);
        } catch (RemoteException e) {}

        // The net-session mode is sent again after every stream start.
        hardware.sendNetSession();
    }
    
    public int getBitratesSwitchesUp() {
    	//Do nothing on this platform
    	return 0;
    }

    public int getBitratesSwitchesDown() {
    	//Do nothing on this platform
    	return 0;
    }

    public int getRebuffers() {
        return rebuffers;
    }

    public double getRebufferingTime() {
        return rebufferingTime;
    }

    public long getFPS() {
    	//Do nothing on this platform
    	return 0;
    }
    
    public long getAvgFPS() {
    	//Do nothing on this platform
    	return 0;
    }
    
    public double getEncodedFPS() {
    	//Do nothing on this platform
    	return 0;
    }
    
    public String getProtocol() {
    	return "HLS";
    }
    
    public String getServerIp() {
    	return serverIp;
    }
    
    public int getServerPort() {
    	return serverPort;
    }
    
    public int getLastHttpErrorCode() {
    	return lastHttpErrorCode;
    }
    
    public int getLastMeasuredBandwidth() {
    	return measuredBandwidth;
    }

    //Disabled
    public void setDropFrames(boolean dropFrames) {
        //Do nothing on this platform
    }

    //Disabled
    public void setVideoQuality(int quality) {
        //Do nothing on this platform
    }

    public void setAvoidAudioOnlyStreams(boolean avoid) {
    	//Do nothing on this platform
    }
    
    public void setUseBufferingWhenStarting(boolean useIt) {
    	//Do nothing on this platform
    }
    
    public void setHLSStartingAlgorithm(int startAlgorithm) {
    	startingAlgorithm = startAlgorithm;
    }
    
    public void setNetSessionMode(int nsMode) {    	
    	netSessionMode = nsMode;
    	
    	// A mode set while the player is playing is sent at once; otherwise it is sent at the next
    	// startServiceStream.
    	if (isPlaying()) {
    		sendNetSession();
    	}
    }

    public void setLogEnabled(boolean logEnabled) {
    	FeatureFlags.setEnabled(logEnabled);
    }

    public void setUseMultiThread(boolean value) {
    	//Do nothing on this platform
    }

    public void setManualSwitching(boolean value) {
        //Do nothing on this platform
    }

    public void setAvoidIncompatibleVideoProfiles(boolean value) {
        avoidIncompatibleProfiles = value;
    }

    public void setAvoidIncompatibleVideoResolutions(boolean value) {
        avoidOversizedBitrates = value;
    }
    
    public long getBytesLoaded() {
    	return bytesLoaded;
    }
    
    /**
     * Empty string when the process cannot be started; lines are joined with the platform line
     * separator.
     */
    final String getLogLines() {
	    
		String lines = "";
		
		StringBuilder log = new StringBuilder();
	    BufferedReader br = null;
	    
	    try {
	        // The -d option makes logcat dump its buffer and exit, so the read loop ends when the
	        // output stream closes.
	        Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "AndroidRuntime:E AkamaiPlayer:V *:S"});
	        br = new BufferedReader(new InputStreamReader(process.getInputStream()));
	        String separator = System.getProperty("line.separator");
	        String line;
	        
	        while ((line = br.readLine()) != null) {
	            log.append(line);
	            log.append(separator);
	        }
	        
	    } catch (IOException e) {
	    	
	    } finally {
	    	// The reader is closed even after a read failure, and an error while closing is
	    	// ignored.
	    	if (br != null) {
	    		try {
					br.close();
				} catch (IOException e) {}
	    	}
	    }
	    
	    lines = log.toString();
	    
	    return lines;
	    
	}
        
    public void setDebugUrl(String url) {
        debugUrl = url;
    }

    public void setDebugingActive(Boolean activate) {
        debugging = activate;
    }
        
    @Override
    public void setLicense(String license) {
        // A null license keeps the previous one and its earlier verification result.
        if(license != null){
            this.license = license;
            licenseValid = licenseChecker.verifyLicense(license);
        }
    }

    @Override
    public String getLicensePackageName() {
        return licenseChecker.packageName;
    }

    @Override
    public Date getLicenseExpirationDate() {
        return licenseChecker.expirationDate;
    }

    public String getVersionDescription() {
        
    	return "Java Lib Version: 5.1.3";
    }

    @Override
    protected void onDetachedFromWindow() {
        // Taking the view out of its window stops playback and unbinds the service before the
        // superclass cleans up.
        detached = true;
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves every touch unhandled, so it goes on to other handlers.
        return false;
    }

////////////////////////////////////////////////////////////////////////////////
////  ANDROID PLAYER EVENTS
////////////////////////////////////////////////////////////////////////////////
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        new StringBuilder("Surface Change! Width: " + w + ", Height: " + h);
        // Event 12 fires only when the size really changes, so repeated callbacks with the same
        // size are silent.
        if (surfaceWidth != w || surfaceHeight != h) {
            surfaceWidth = w;
            surfaceHeight = h;
            //Dispatch resize event
            dispatchEvent(12);
        }

        // Synchronized with the check in restartPlayback, so a pending start is taken exactly
        // once, by whichever of the two sees the flag.
        synchronized(this) {
            if (pendingStart) {
                pendingStart = false;
                eventHandler.postDelayed(delayedStart, 200);

            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {

        //Do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    	
    	// A destroyed surface stops playback unless the player is already gone.
    	if (mediaPlayer != null && !stopped) {
    		stop();
    	}
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaplayer, int width,
                                   int height) {

        new StringBuilder("onVideoSizeChanged called: width(" + width + "), height(" + height + ")");
        // Callbacks with a zero dimension leave the stored size and the layout unchanged.
        if (width == 0 || height == 0) {
            new StringBuilder("invalid video width(" + width + ") or height(" + height + ")");
        } else {
            if (videoWidth != 0 && videoHeight != 0) {
                surfaceHolder.setFixedSize(videoWidth, videoHeight);

            }

            new StringBuilder("Video Widht: " + width + " Video Height: " + height);
            
            hasVideoSize = true;
            videoWidth = width;
            videoHeight = height;
            // Applying the current mode again pushes the new video size into the layout params and
            // sends event 11.
            setFullScreenMode(fullScreenMode);

        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
    	
        // The size is read from the field's player, not from the callback's argument.
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        
        if (videoWidth != 0 && videoHeight != 0) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }

        new StringBuilder("Starting video from onPrepared - " + hasVideoSize);
        
        //Start video
        onStarted();
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, and MediaPlayer then calls
     * onCompletion; true keeps the completion callback from running.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
    	
        boolean retry = true;
        

        // An error is reported, and marked unhandled, only when the player exists, is playing, and
        // was not released on purpose.
        if (!playerReleased && mediaPlayer != null && (mediaPlayer == null || mediaPlayer.isPlaying())) {
        	dispatchEvent(3);
            retry = false;
        }

        return retry;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
    	
        String info = "";
        
        switch (what) {
	        case MediaPlayer.MEDIA_INFO_UNKNOWN:
	            // Unknown info is the only case that returns true; every other code is logged and
	            // returns false.
	            return true;
	            
	        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
	            info = "Video track lagging";
	            break;
	            
	        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
	            info = "Start Buffering";
	            break;
	            
	        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
	            // Only the end of buffering is dispatched (event 5 ends analytics buffering); the
	            // start of buffering is only logged.
	            dispatchEvent(5);
	            info = "End Buffering";
	            break;
	            
	        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
	            info = "Bad interleaving";
	            break;
	            
	        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
	            info = "Media not seekable";
	            break;
	
	        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
	            info = "Metadata update";
	            break;
	        default:
	        	info = "Unknown";
	        	break;
        }
        
        new StringBuilder("Media Info: " + info + " Code: " + what);

        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // On an onDemand stream completion does not end playback: the player is rebuilt and the
        // current variant requested again through message 15, like a bitrate switch. This needs
        // variants to be set.
        if (onDemand) {
            if (!playerReleased && mediaPlayer != null) {
                playerReleased = true;
        		if (mediaPlayer != null) {
	    			mediaPlayer.stop();
	    			mediaPlayer.release();
	    			mediaPlayer = null;
        		}
    			createMediaPlayer();
    			dispatchEvent(4);
    			if (sendMessage(15, variants[currentVariantIndex].bandwidth)) {
    				switchingVariant = true;
            	}
            }
        } else {
            // On other streams the release flag is cleared, and the end event fires only if
            // reachedEnd was already set.
            playerReleased = false;
            
            if (mediaPlayer != null && reachedEnd) {
                dispatchEvent(1);
            }
        }

    }

    //Pick the variant index to start playing with
    static int selectStartingVariant(VideoPlayerViewHardware hardware) {
        // Reads variants.length without a null check, so the variant list must be set before this
        // is called.
        int i = 0;
        int index;

        // An explicit starting index that falls within the list wins over any algorithm.
        if (hardware.startingBitrateIndex >= 0 && hardware.startingBitrateIndex < hardware.variants.length) {
            index = hardware.startingBitrateIndex;
        } else {
            // Algorithm 1 reuses the last variant and returns it before the profile and resolution
            // filters run.
            if (hardware.startingAlgorithm == 1 && hardware.lastVariantIndex != -1) {
                return hardware.lastVariantIndex;
            }
            index = 0;
            // The loop stops at the first variant at or above either limit, so it relies on the
            // list being in ascending bandwidth. With 100k, 200k and 400k against 300000 it picks
            // index 1; if the first variant is already too high it stays at 0.
            for (; i < hardware.variants.length && hardware.variants[i].bandwidth < hardware.algorithmValue
                    && hardware.variants[i].bandwidth < hardware.maxBitrate; i++) {
                index = i;
            }
        }

        // The filters walk down from the chosen index to 0 and return the first variant that
        // passes; if none passes, the unfiltered index is returned.
        if (hardware.avoidIncompatibleProfiles || hardware.avoidOversizedBitrates) {
            for (int candidate = index; candidate >= 0; candidate--) {
                VariantItem var = hardware.variants[candidate];
                if (hardware.avoidIncompatibleProfiles && !isProfileSupported(var)) {
                    new StringBuilder("Video Profile of the starting bitrate (bitrate: " + var.bandwidth
                            + ") not supported. Selected bitrate profile: " + var.profile);
                } else {
                    // A variant is accepted when the resolution filter is off or its size fits the
                    // screen.
                    if (!hardware.avoidOversizedBitrates || hardware.fitsScreen(var.width, var.height)) {
                        return candidate;
                    }
                    new StringBuilder("Bitrate of the starting bitrate (bitrate: " + var.bandwidth
                            + ") has a resolution bigger than the screen size. Video: " + var.width
                            + "x" + var.height + " Screen: " + hardware.screenWidth + "x"
                            + hardware.screenHeight + ". Density: " + hardware.screenDensity);
                }
            }
            return index;
        }
        return index;
    }

    //Index of the last variant whose bitrate is below the given one
    static int findVariantForBitrate(VideoPlayerViewHardware hardware, int bitrate) {
        // Expects the list in ascending bandwidth. With 200k, 400k and 800k and a bitrate of 500k
        // the result is 1; when every variant is at or above the bitrate the result is 0.
        int index = 0;
        for (int i = 0; i < hardware.variants.length && hardware.variants[i].bandwidth < bitrate; i++) {
            index = i;
        }
        return index;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // getDefaultSize uses the video size only when the parent leaves the size unspecified, and
        // otherwise takes the size the parent offers.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (fullScreenMode == 2) {
            if (videoWidth > 0 && videoHeight > 0) {
                // Cross-multiplying compares the aspect ratios without division. A 1280x720 video
                // in 1080x1920 gives 1280*1920 > 720*1080, so the height becomes 720*1080/1280 =
                // 607 and the width stays 1080.
                if (videoWidth * height > videoHeight * width) {
                    height = videoHeight * width / videoWidth;
                } else if (videoWidth * height < videoHeight * width) {
                    width = videoWidth * height / videoHeight;
                }
            }
        } else if (fullScreenMode == 1) {
            // Mode 1 ignores the parent and uses the raw video size; other modes keep the size the
            // parent offered.
            width = videoWidth;
            height = videoHeight;
        }
        
        new StringBuilder("Setting size: " + width + 'x' + height);

        setMeasuredDimension(width, height);

        // The surface buffer is set to the same size, so the video is scaled to the area measured
        // here.
        surfaceHolder.setFixedSize(width, height);
        
        new StringBuilder("Setting size: " + width + 'x' + height);
    }

////////////////////////////////////////////////////////////////////////////////
////  MISC METHODS FOR THE HARDWARE SDK
////////////////////////////////////////////////////////////////////////////////

    final boolean dispatchEvent(int eventType) {
        
        AnalyticsTracker report;
        Iterator<?> i;
        Map.Entry entry;
        Hashtable configParams;

        // Only codes 1, 2, 3, 4, 5, 7 and 11 act on the tracker; every code still reaches the
        // progress handler and the listeners.
        report = analyticsTracker;
        if (report != null) {
            switch (eventType) {

                    case 1:
                        report.endSession(AnalyticsEventType.Play_End_Detected.toString());
                        break;

                    case 2:
                        // A session starts only when neither a seek nor a variant switch is in
                        // progress.
                        if (!seeking && !switchingVariant) {
                            // Custom parameters and config extras are copied only once
                            // analyticsParams exists, which means after one of the analytics
                            // setters has run; each config value has its placeholders filled from
                            // the context and the feed.
                            if (analyticsParams != null) {
                                i = analyticsParams.entrySet().iterator();
                                while (i.hasNext()) {
                                    entry = (Map.Entry)i.next();
                                    report.setData(entry.getKey().toString(), entry.getValue().toString());
                                }
                                
                                configParams = (SdkConfig.getInstance()).extraParams;
                                if (configParams != null) {
                                    i = configParams.entrySet().iterator();
                                    while (i.hasNext()) {
                                        entry = (Map.Entry)i.next();
                                        String key = entry.getKey().toString();
                                        SdkConfig.getInstance();
                                        report.setData(key, SdkConfig.resolvePlaceholders(context, feed, entry.getValue().toString()));
                                    }
                                }
                            }
                            // deliveryType is "L" for onDemand streams and "O" for all others.
                            report.setData("deliveryType", (onDemand ? "L" : "O"));
                            report.startSession();
                            playEndSent = true;
                        }
                        break;

                    case 3:
                        // The error string joins both codes, for example "SDK:0 HTTP:404".
                        report.reportError("SDK:" + String.valueOf(lastErrorCode) + " HTTP:" + String.valueOf(lastHttpErrorCode));
                        break;

                    case 4:
                        report.startBuffering();
                        break;

                    case 5:
                        report.endBuffering();
                        break;

                    case 7:
                        report.setBitrate((int) getCurrentBitrate());
                        break;

                    case 11:
                        report.setFullScreen(!(fullScreenMode == 1));
                        break;
                        
                    default:
                        break;
            }
        }
        
        if (progressBarControl != null) {
            // The event code goes as the message's what, and only while a progress bar control is
            // set.
            progressHandler.sendEmptyMessage(eventType);
        }
        
        for (int j = 0; j < eventListeners.size(); j++) {
            // Listeners run on the calling thread, one after another; only the event code reaches
            // them.
            eventListeners.get(j).isReadyAt(eventType);
        }
        
        return true;
    }

    static boolean dispatchUpdateEvent(VideoPlayerViewHardware hardware, int value) {
        // Event 9 goes out through the value variant, so only listeners receive it and its value
        // is not passed on to them.
        return hardware.dispatchEventWithValue(9, value);
    }

    final boolean dispatchEventWithValue(int eventType, int value) {

        // Only code 10 uses the value: it ends the tracker's seek, in milliseconds. Listeners
        // receive the code and not the value.
        if (eventType == 10 && analyticsTracker != null) {
            analyticsTracker.seekEnd(value * 1000.0f);
        }

        for (int i = 0; i < eventListeners.size(); i++) {
            eventListeners.get(i).isLoadedAt(eventType);
        }

        return true;
    }

    static boolean areSegmentListenersReady(VideoPlayerViewHardware hardware) {
        // An empty listener list counts as ready, and after the first false the && stops asking
        // the remaining listeners.
        boolean ready = true;
        for (int i = 0; i < hardware.segmentListeners.size(); i++) {
            ready = ready && hardware.segmentListeners.get(i).isBuffering();
        }
        return ready;
    }

    private void onStarted() {
    	
        // Called from onPrepared. It resets the seek counter and the time baseline, starts the
        // player unless it was paused before the seek, and then clears the seek and switch flags.
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        seekCount = 0;
        initialTime = -1;

        // A seek made while paused leaves the new player prepared but not started.
        if (!wasPlayingBeforePause) {
        	mediaPlayer.start();
        }
        
        // After a seek or switch only buffering ends; a fresh start instead opens an analytics
        // session and reports the bitrate.
        if (seeking || switchingVariant) {
            dispatchEvent(5);
        } else {
            dispatchEvent(2);
            dispatchEvent(7);
        }

        if (seeking) {
            // The seek end is reported in seconds of positionBase, before the flag is cleared.
            dispatchEventWithValue(10, positionBase);
            seeking = false;
        }
        
        if (switchingVariant) {
            // A variant switch reports the new bitrate to the tracker after buffering has ended.
            dispatchEvent(7);
            switchingVariant = false;
        }

        // Message 1 on eventHandler follows every start, whatever the cause.
        Message msg = eventHandler.obtainMessage(1);
        eventHandler.sendMessage(msg);
    }
    
    final void sendNetSession() {
    	// Sends the mode only while the service channel is set.
    	if (serviceMessenger != null) {
    		sendMessage(21, netSessionMode);
    	}
    }
    
    final boolean sendMessage(int what, int arg1) {
    	
    	boolean success = false;

        // Every request carries its value in arg1 and sets arg2 to 0; it returns false when the
        // send throws a RemoteException, which callers use to decide whether to set their flags.
        Message msg = Message.obtain(null, what);
        msg.arg1 = arg1;
        msg.arg2 = 0;
        msg.replyTo = replyMessenger;

        //Send request to service
        try {        	
        	serviceMessenger.send(msg);
        	success = true;
        } catch (RemoteException e) {
        	e.printStackTrace();
        }
        
        return success;
    }

    final String getMediaServerPath() {
        // With no arguments, String.format returns the text unchanged: a fixed RTSP address on the
        // local host.
        return String.format("rtsp://localhost:7655/hls_stream.mp4");
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stores MediaPlayer's latest buffered percentage, from 0 to 100, for
        // getBufferingPercentage.
        bufferingPercentage = percent;
    }

    public void setMediaAnalyticsConfigUrl(String configUrl) {
        
        analyticsConfigUrl = configUrl;
        // Each call builds a new tracker that replaces any earlier one; startServiceStream calls
        // this again when it starts a new session.
        analyticsTracker = new AnalyticsTracker(context, analyticsConfigUrl);
        
        if (analyticsParams == null) {
            analyticsParams = new Hashtable<String, String>();
        }
        
        // The defaults are added only when a key is absent, so values set earlier through
        // setMediaAnalyticsData are kept.
        if (!analyticsParams.containsKey("device")) {
            analyticsParams.put("device", "Android SDK");
        }
        
        if (!analyticsParams.containsKey("format")) {
            analyticsParams.put("format", "L");
        }
        
        if (!analyticsParams.containsKey("os")) {
            analyticsParams.put("os", "Android");
        }
        
        if (!analyticsParams.containsKey("playerId")) {
            analyticsParams.put("playerId", "Akamai Android SDK 5.1.3 player");
        }
        
    }
    
    public void setMediaAnalyticsData(String key, String value) {
        
        if (analyticsParams == null) {
            analyticsParams = new Hashtable<String, String>();
        }
        
        // A null key or value is ignored; for any other pair, put replaces an existing value
        // stored under the same key.
        if (key != null && value != null) {
            if (analyticsParams.contains(key)) {
                analyticsParams.remove(key);
            }
            analyticsParams.put(key, value);
        }
    }

    public void setMediaAnalyticsViewerDiagnosticsId(String diagnosticsId) {
        AnalyticsTracker.setViewerDiagnosticsId(diagnosticsId);
    }

    public void setMediaAnalyticsViewerId(String viewerId) {
        AnalyticsTracker.setViewerId(viewerId);
    }

    public void setDefaultAudioConfig(int i, int i2) {
        //TODO: implement it
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public MediaFeed getFeed() {
        return feed;
    }

    public int getLastErrorCode() {
        return lastErrorCode;
    }

    //Map an HTTP status to an error type
    static int getErrorTypeForHttpStatus(int status) {
        // 403 maps to 3, any other 4xx or 5xx maps to 2, and everything else maps to 1: 404 gives
        // 2, and 302 or 200 give 1.
        return status == 403 ? 3 : status >= 400 && status < 600 ? 2 : 1;
    }

    final Boolean fitsScreen(int videoWidth, int videoHeight) {
    	
    	Boolean fits = true;
    	
		// An unknown density or a zero dimension counts as fitting.
		if (screenDensity == 0 || videoHeight == 0 || videoWidth == 0) {
			fits = true;
		} else {
			// Only videos larger than 800x600 on screens other than 240 dpi are checked
			if (screenDensity != DisplayMetrics.DENSITY_HIGH) {
				if (videoWidth > 800
						|| videoHeight > 600) {
					int maxWidth = 0;
					int maxHeight = 0;

					// The larger screen side is paired with the video width, so the result does
					// not depend on orientation: on 1080x1920 a 1920x1080 video fits and a
					// 2560x1440 one does not.
					if (screenWidth > screenHeight) {
						maxWidth = screenWidth;
						maxHeight = screenHeight;
					} else {
						maxWidth = screenHeight;
						maxHeight = screenWidth;
					}

					fits = videoWidth <= maxWidth && videoHeight <= maxHeight ? true
							: false;
				} else {
					fits = true;
				}
			} else {
				fits = true;
			}
		}
    	
		return fits;
    	
    }
    
    /**
     * The comparison is case-sensitive, so any profile other than an empty one or exactly
     * "Baseline" is rejected.
     */
    private static Boolean isProfileSupported(VariantItem variant) {

    	Boolean supported = true;
    	
    	if (variant.profile.length() > 0 && !variant.profile.equals("Baseline")) {
    		//Only an empty or "Baseline" profile counts as supported
    		supported = false;
    	}

    	return supported;
    	
    }

    @Override
    public int[] getLocationOnScreen() {
        int [] ret;
        // Always returns a new two-element array; if the platform call throws, both coordinates
        // are 0.
        try {
            ret = new int[2];
            super.getLocationOnScreen(ret);
        } catch (Exception e) {
            new StringBuilder("getLocationOnScreen: " + e.getMessage());
            ret = new int[2];
        }
        return ret;
    }

    public void setInitialSeekingPosition(int initialSeekingPosition) {
    }

    public long getLastPTS() {
        return 0;
    }

    public void setForceFormatChange(boolean force) {
        //This method has no effect on the Hardware SDK platform
    }

	@Override
	public final void release() {

        boolean okToStart = true;
        StateChecker control;
        
        for (int i = 0; i < segmentListeners.size(); i++) {
            control = segmentListeners.get(i);
            
            okToStart = okToStart && control.isReady();
            
        }

    }

	public void setHardwareSeekingProtection(boolean protection) {
		//Do nothing
	}

    public void setAkamaiAlgorithmValue(int algorithm) {
       // Negative values are ignored and the previous threshold stays.
       if (algorithm >= 0) {
         algorithmValue = algorithm;
       }
    }

    public void setForceOMXdecoding(boolean forceOMXdecoding1){
        //Do nothing
    };
}
