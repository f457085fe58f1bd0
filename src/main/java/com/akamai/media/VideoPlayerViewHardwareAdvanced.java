/*
 * Plays HLS streams inside a SurfaceView. It picks a decoding engine by API level and hands that
 * engine the view's surface. It then loads the master playlist and feeds downloaded segments into
 * the engine, reporting progress to registered listeners, a UI handler and an optional analytics
 * reporter. playInternalUrl and startLoading reset state and start a ServerResolver thread;
 * startStreaming checks the license and launches a BackgroundLoadTask; loadVariants chooses a
 * starting variant and opens a playlist session; appendData pushes each segment, starts playback
 * on the first accepted push and schedules bitrate switches and deferred seeks. Play and stop
 * requests made during a load are queued under lockObject and replayed when the load ends.
 * playerLock keeps segment pushes and seek setup from interleaving.
 */
package com.akamai.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.akamai.analytics.reporting.AnalyticsEventType;
import com.akamai.analytics.reporting.AnalyticsListener;
import com.akamai.analytics.reporting.AnalyticsReporter;
import com.akamai.config.SdkConfig;
import com.akamai.media.hls.BandwidthMonitor;
import com.akamai.media.hls.ErrorInfo;
import com.akamai.media.hls.NamedValue;
import com.akamai.media.hls.PlaybackHost;
import com.akamai.media.hls.PlaylistManager;
import com.akamai.media.hls.VersionStamp;
import com.akamai.media.hls.VariantItem;
import com.akamai.utils.FeatureFlags;
import com.akamai.utils.LicenseVerifier;
import com.akamai.utils.SegmentMonitor;
import com.akamai.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPlayerViewHardwareAdvanced extends SurfaceView implements SurfaceHolder.Callback, SwitchController, PlaybackHost, PlayerControl {

    /**
     * Called by notifyEvent (isReadyAt with the event code) and notifyPosition (isLoadedAt), in
     * registration order; adding the same listener twice makes it get every call twice.
     */
    private ArrayList<IndexChecker> eventsListeners = new ArrayList<IndexChecker>();
    /**
     * Polled by notifySegmentInfoListeners and release, which combine the listeners' answers with
     * a logical AND.
     */
    private ArrayList<StateChecker> segmentInfoListeners = new ArrayList<StateChecker>();
    private SegmentMonitor hlsHelper;
    private int netSessionMode;

    private int errorCode;
    private int httpErrorCode;
    private BandwidthMonitor bandwidthTracker;
    /**
     * Running average from bandwidthTracker, updated after every segment push, reported through
     * notifyPosition code 9 and reset to 0 by each new play.
     */
    private int lastMeasuredBandwidth;

    SurfaceHolder surfaceHolder;
    MediaEngine mediaPlayer;
    PlaylistManager playlistManager;

    boolean streamingReady = false;
    boolean playing = false;

    int videoWidth = 0;
    int videoHeight = 0;
    private int encodedFps = 0;
    /**
     * Read by onMeasure: 2, the default, fits the video inside the view keeping its aspect ratio;
     * 1 sizes the view to the exact video size; any other value fills the measured area.
     */
    private int fullScreenMode = 2;

    /**
     * When true, the view's surface is never handed to the engine and startLoading does not wait
     * for a surface size.
     */
    boolean directPlay = false;
    String serverIp = "";
    int serverPort = 80;
    String streamUrl;
    VariantItem[] variants;

    /**
     * Set by stop and getMinBitrate and cleared by each play; while set, load failures and errors
     * change no state and raise no error event.
     */
    boolean userStopped = false;
    /**
     * True from playInternalUrl until the first segment is accepted or the load fails; while it is
     * set, play and stop requests are queued instead of carried out.
     */
    boolean loading = false;
    /**
     * Start offset passed to playlistManager.startSession; -1 from setUrl, or the current position
     * plus 5 seconds when getBufferLength restarts a stream.
     */
    int startPosition = -1;
    boolean manualSwitching = false;
    String debugUrl;

    int segmentIndex;

    /**
     * Bitrate cap in bits per second passed to each new BitrateSelector; setMaxBitrate also pushes
     * it into the live selector.
     */
    int maxBitrate = 8000000;
    Context context = null;
    int hlsStartingAlgorithm = 1;

    private AnalyticsReporter analytics = null;
    private Hashtable<String, String> analyticsData = null;
    private String analyticsConfigUrl = null;
    private boolean analyticsPending = false;

    private MediaFeed feed = null;
    private Boolean debugActive = false;

    /**
     * Built fresh for every variant list in loadVariants and null until the first list is loaded.
     */
    BitrateSelector bitrateSelector = null;
    private BitrateSwitchState bitrateSwitchState = BitrateSwitchState.NO_SWITCH;

    View progressBarControl = null;

    /**
     * Receives every event code as an empty message, but only while a progress bar view is set.
     */
    private Handler uiHandler = new AdvancedVisibilityHandler(this);

    /**
     * Both constructors run the same setup in initPlayer, so the engine, playlist manager and
     * surface callback exist before any play request.
     */
    public VideoPlayerViewHardwareAdvanced(Context context) {
        super(context);
        initPlayer(context);
    }

    public VideoPlayerViewHardwareAdvanced(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    /**
     * -1 means no bitrate has been recorded; appendData stores the engine's last pushed bitrate
     * when it requests a switch.
     */
    void resetCurrentBitrate() {
        currentBitrate = -1L;
    }

    void clearSeekingInProgress() {
        seekingInProgress = false;
    }

    /**
     * Initialization common to constructors
     * @param context
     */
    private void initPlayer(Context context) {
        this.context = context;
        this.self = this;
        this.seekResult = null;
        this.paused = false;
        this.playing = false;
        this.directPlay = false;
        this.seekDeferred = false;
        this.seekingInProgress = false;

        // Registering this view as the holder callback lets surfaceCreated and surfaceChanged hand
        // the surface and its size to the engine and to startLoading.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        //Check API version -- use either MediaCodecEngine or NativeMediaPlayerHelper
        if (Utils.isJellyBeanOrLater()) {
            mediaPlayer = new MediaCodecEngine();
        } else {
            mediaPlayer = new NativeMediaPlayerHelper();
        }

        // Callbacks, native engine, then listener: the same order is used in playInternalUrl and
        // getBufferLength whenever the engine is replaced.
        mediaPlayer.initEventCallbacks();
        mediaPlayer.initNativeEngine();
        mediaPlayer.setListener(this);

        licenseManager = new LicenseVerifier(this.context);
        bandwidthTracker = new BandwidthMonitor();
        // create instance of the PlaylistManager
        playlistManager = new PlaylistManager(this);
        // The SegmentMonitor thread starts here, once per view, not once per play.
        hlsHelper = new SegmentMonitor(this);
        hlsHelper.start();

        // get display dimensions
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // If the window manager or its display is unavailable, the display fields stay 0.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                displayWidth = display.getWidth();
                displayHeight = display.getHeight();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                displayDensity = metrics.densityDpi;
            }
            new StringBuilder("Display dimensions ").append(displayWidth).append("x").append(displayHeight);
        }
    }

    /**
     * Plays from the stream's default start (position -1) as a non-direct play and keeps the
     * feed's url in step with what is being played.
     */
    @Override
    public final void setUrl(String url) {
        if (feed != null) {
            feed.url = url;
        }
        playInternalUrl(url, false, -1);
    }

    /**
     * Guarded by lockObject. While a load is in progress only the latest request is kept,
     * replacing any earlier one, and a pending stop is cancelled so this later play wins.
     * appendData, or loadVariants when the load fails, replays it once loading ends.
     */
    private void playInternalUrl(String urlToPlay, boolean directPlay, int forcedPosition) {
        synchronized (lockObject) {
            if (loading) {
                pendingUrl = urlToPlay;
                pendingDirect = directPlay;
                pendingStart = forcedPosition;
                stopRequested = false;
            } else {
                pendingUrl = null;
                // A play issued while another stream is active first tears down that session.
                if (state != PlayerState.IS_INITIALIZED && state != PlayerState.IS_STOPPED) {
                    new StringBuilder("playInternalUrl: Invalid service state: ").append(state);
                    stopPlayerInternal();
                }

                // Per-play state is reset here so that values from the previous stream (size, fps,
                // bandwidth average, errors) cannot leak into the new one.
                loading = true;
                userStopped = false;
                paused = false;
                streamUrl = urlToPlay;
                this.directPlay = directPlay;
                httpErrorCode = 0;
                errorCode = 0;
                initialTimePosition = -1;
                initialTimeDate = null;

                playing = false;
                pushCount = 0;
                videoWidth = 0;
                videoHeight = 0;
                encodedFps = 0;
                segmentIndex = -1;
                lastMeasuredBandwidth = 0;
                seekDeferred = false;

                // Integer.MIN_VALUE is the sentinel for "no deferred seek"; appendData and seekTo
                // test against it.
                seekTarget = Integer.MIN_VALUE;
                startPosition = forcedPosition;
                pendingTimestamp = -1;

                // With forceOMXdecoding set, a non-direct play swaps the engine to a
                // NativeMediaPlayerHelper, unless that type is already in use.
                if (forceOMXdecoding && !this.directPlay && !(mediaPlayer instanceof NativeMediaPlayerHelper)) {
                    if (mediaPlayer != null) {
                        mediaPlayer.shutdownNativeMediaEngine();
                        mediaPlayer.detachListener();
                    }
                    mediaPlayer = new NativeMediaPlayerHelper();
                    mediaPlayer.initEventCallbacks();
                    mediaPlayer.initNativeEngine();
                    mediaPlayer.setListener(this);
                }

                // After stopPlayerInternal has ended the analytics session, a new reporter is
                // built from the saved config url before the callback is attached.
                if (analytics != null) {
                    if (analyticsPending) {
                        setMediaAnalyticsConfigUrl(analyticsConfigUrl);
                    }
                    analytics.setAnalyticsListener(analyticsCallback);
                }

                notifyEvent(13);
                resumePending = false;
                if (resumePending == false) {
                    startLoading();
                }
                startedFlag = false;
            }
        }
    }

    /**
     * Clearing the bandwidth samples makes the average start over for the new stream; event 8 is
     * suppressed during a silent restart.
     */
    private void startLoading() {
        bandwidthTracker.samples.clear();
        if (!silentLoad) {
            notifyEvent(8);
        }

        // Url resolution runs on its own thread; this method returns without waiting for it.
        Thread loadingThread = new ServerResolver(this);
        loadingThread.start();

        synchronized (this) {
            // Locked on this together with surfaceChanged: if no surface size is known yet for a
            // non-direct play, sizePending makes surfaceChanged post seekRunnable after 200 ms;
            // otherwise it is posted after 50 ms.
            if ((surfaceWidth == 0 || surfaceHeight == 0) && !directPlay) {
                sizePending = true;
            } else {
                sizePending = false;
                eventHandler.postDelayed(seekRunnable, 50);
            }
        }
    }

    /**
     * The license key is verified again on every stream start; on failure, or if engine setup
     * throws, event 3 reports an error and loading is cleared so later play and stop requests are
     * no longer queued.
     */
    void startStreaming(String url) {
        licenseValid = licenseManager.verifyLicense(licenseKey);
        if (!licenseValid) {
            notifyEvent(3);
            loading = false;
        } else {
            try {
                if (!directPlay) {
                    Surface surface = surfaceHolder.getSurface();
                    if (surface != null) {
                        mediaPlayer.setSurface(surface);
                    }
                }
                streamingReady = mediaPlayer.createStreamingMediaPlayer();
                // The playlist download runs as an async task on the given url, and control
                // returns at once.
                new BackgroundLoadTask(this, this).execute(new String[] { url });
            } catch (Exception e) {
                new StringBuilder("Error while creating the native media player: ").append(e.getMessage());
                notifyEvent(3);
                loading = false;
                silentLoad = false;
            }
        }
    }

    /**
     * A missing or empty variant list, or a selector that finds no usable variant (negative
     * index), stops the player and raises error event 3 unless the user stopped. It then replays
     * any request queued during the load.
     */
    void loadVariants(String playlistUrl) {
        variants = playlistManager.loadVariants(playlistUrl);
        if (variants != null) {
            for (VariantItem item : variants) {
                new StringBuilder("Bitrate: ").append(item.bandwidth);
            }
        }
        if (variants != null && variants.length != 0) {
            state = PlayerState.IS_MAIN_PLAY_LIST_OBTAINED;
            bitrateSelector = new BitrateSelector(playlistManager, variants, maxBitrate, hlsStartingAlgorithm, akamaiAlgorithm);
            // The manual-switching flag set earlier through setManualSwitching is copied into each
            // new selector.
            bitrateSelector.initialSelection = manualSwitching;
            int index = bitrateSelector.selectedBitrate;
            if (index < 0) {
                if (!userStopped) {
                    state = PlayerState.IS_STOPPED;
                    notifyEvent(3);
                }
                loading = false;
                replayRequest();
            } else {
                state = PlayerState.IS_WAITING_FOR_START;
                // Starts the session on the chosen variant at startPosition; appendData then moves
                // the state from IS_WAITING_FOR_START to IS_PLAYING on the first accepted segment.
                playlistManager.startSession(index, -1, -1, startPosition, true);
            }
        } else {
            if (!userStopped) {
                state = PlayerState.IS_STOPPED;
                notifyEvent(3);
            }
            loading = false;
            replayRequest();
        }
    }

    /**
     * After a load that failed, plays the request made during it, or carries out the stop.
     */
    private void replayRequest() {
        if (pendingUrl != null) {
            playInternalUrl(pendingUrl, pendingDirect, pendingStart);
        } else if (stopRequested) {
            stopRequested = false;
            stop();
        }
    }

    /**
     * Besides halting the engine, pause drops any pending seek (target, located segment and
     * in-progress flag), so a seek issued before pausing is abandoned.
     */
    @Override
    public final void pause() {
        paused = true;
        if (mediaPlayer != null) {
            mediaPlayer.setPlayingPauseState(false);
        }
        seekTarget = Integer.MIN_VALUE;
        seekResult = null;
        seekingInProgress = false;
        notifyEvent(15);
        if (analytics != null) {
            analytics.pause();
        }
    }

    /**
     * If a start was held back (resumePending), resume begins loading instead of un-pausing the
     * engine.
     */
    @Override
    public final void resume() {
        if (resumePending) {
            resumePending = false;
            startLoading();
        } else {
            paused = false;
            if (mediaPlayer != null) {
                mediaPlayer.setPlayingPauseState(true);
            }
            notifyEvent(14);
            if (analytics != null) {
                analytics.resume();
            }
        }
    }

    /**
     * During a load, a stop discards any queued url and is replayed after the load ends, so a stop
     * issued after a play wins. Outside a load, it is a no-op when already stopped.
     */
    @Override
    public final void stop() {
        synchronized (lockObject) {
            if (loading) {
                pendingUrl = null;
                stopRequested = true;
            } else if (state != PlayerState.IS_STOPPED) {
                userStopped = true;
                state = PlayerState.IS_STOPPED;
                stopPlayerInternal();
                seekTarget = Integer.MIN_VALUE;
                seekResult = null;
                seekingInProgress = false;
                state = PlayerState.IS_STOPPED;

                // When debugging is active, each stop starts an AdvancedErrorReportUploader
                // thread.
                if (debugActive) {
                    new AdvancedErrorReportUploader(this).start();
                }
                // Silent restarts from getBufferLength stop without raising event 1, which
                // analytics maps to play-end.
                if (!silentLoad) {
                    notifyEvent(1);
                }
            }
        }
    }

    /**
     * Ends the playlist session, pauses and releases the engine, and closes the analytics session;
     * analyticsPending makes the next play rebuild the reporter.
     */
    private void stopPlayerInternal()
    {
        playlistManager.stopSession(true);
        if (mediaPlayer != null) {
            mediaPlayer.setPlayingPauseState(false);
            mediaPlayer.releasePlayer();
        }

        playing = false;
        if (analytics != null) {
            analytics.endSession(AnalyticsEventType.Application_Close.toString());
            analyticsPending = true;
        }
    }

    /**
     * Set by seekTo when it resumed a paused player so seek data could flow; appendData pauses
     * again once the seek's segment is pushed.
     */
    private boolean seekDeferred = false;

    /**
     * Records the new surface size under the same lock as startLoading; if a start was waiting for
     * a size, it posts seekRunnable after 200 ms.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        new StringBuilder("surfaceChanged format=").append(format).append(", width=").append(width).append(", height=")
                .append(height);
        synchronized (this) {
            if (surfaceWidth != width || surfaceHeight != height) {
                surfaceWidth = width;
                surfaceHeight = height;
            }
            if (sizePending) {
                sizePending = false;
                eventHandler.postDelayed(seekRunnable, 200);
            }
        }
    }

    /**
     * Direct plays never receive the view's surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!directPlay) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(holder.getSurface());
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Feeds one segment to the engine under playerLock and drives the player's reaction to it. It
     * consumes a located seek segment and a processed bitrate switch, and decides whether the push
     * is marked as a discontinuity. It starts playback on the first accepted push and updates the
     * bandwidth average. It returns false when the engine is gone, when the state is not waiting
     * or playing, or when a bitrate switch was just requested.
     */
    @Override
    public final boolean appendData(String segmentUri, byte[] buffer, int dataLength, boolean endOfStream, boolean switchRener, int durationMs, int streamOffset, boolean bufferReset) {
        try {
            playerLock.lock();
            if (mediaPlayer == null) {
                if (stopRequested) {
                    // loading must be cleared before stop(), because stop() only records
                    // another stop request while loading is true.
                    loading = false;
                    stop();
                    stopRequested = false;
                }
                return false;
            }

            // Segments arriving after a stop or before the session starts are refused without
            // touching the engine.
            if (state != PlayerState.IS_PLAYING && state != PlayerState.IS_WAITING_FOR_START) {
                new StringBuilder("Process Buffer returning. State: ").append(state);
                return false;
            }

            boolean hasSeek = false;
            int position = 0;
            boolean discontinuity = false;
            boolean bitrateChanged = false;
            boolean seekRender = false;

            // A buffer reset flushes queued data and restarts the engine unless the user paused.
            if (bufferReset) {
                // Flush the buffered data
                mediaPlayer.clearBuffer();
                if (!paused) {
                    mediaPlayer.setPlayingPauseState(true);
                }
            }
            // performSeek stores the located segment in seekResult; it is consumed exactly once
            // here, and its value is the position reported when the seek completes.
            if (seekResult != null) {
                if (!paused) {
                    mediaPlayer.setPlayingPauseState(true);
                }
                hasSeek = true;
                position = seekResult.value;
                seekResult = null;
            }
            if (getBitrateSwitchState() == BitrateSwitchState.SWITCH_PROCESSED) {
                bitrateChanged = true;
                setBitrateSwitchState(BitrateSwitchState.NO_SWITCH);
            }

            // Discontinuity example: a seek with no switch sets discontinuity; seekRender stays
            // false unless forceFormatChange is on. A processed bitrate switch always sets
            // seekRender, but a seek during a switch is not treated as a discontinuity.
            if (hasSeek && !bitrateChanged) {
                discontinuity = true;
            }

            if (switchRener) {
                discontinuity = true;
            }
            if (discontinuity && forceFormatChange) {
                seekRender = true;
            }
            if (bitrateChanged) {
                seekRender = true;
            }
            boolean pushed = mediaPlayer.pushSegment(segmentUri, buffer, discontinuity, seekRender, dataLength, endOfStream, durationMs, streamOffset);
            // pushCount only counts up to 10 and is reset by each play and by performSeek.
            if (pushCount < 10) {
                pushCount++;
            }

            if (hasSeek) {
                notifyEvent(5);
                // Without hardware seeking protection, seek completion is reported at once; with
                // it, a DelayedSwitchTask thread receives the position and segment instead.
                if (hardwareSeekingProtection == false) {
                    notifyPosition(10, position);
                    notifySegmentInfoListeners();
                    seekingInProgress = false;
                } else {
                    Thread tmpThread = new Thread(new DelayedSwitchTask(this, position, segmentUri, buffer));
                    tmpThread.start();
                }

                // Set by seekTo when it resumed a paused player to let the seek data flow. Calling
                // pause() puts the player back into the paused state.
                if (seekDeferred) {
                    seekDeferred = false;
                    pause();
                }
            } else {
                notifySegmentInfoListeners();
            }

            // The first accepted push of a session starts playback; event 2 (play started) is
            // suppressed during a silent restart.
            if (pushed && state == PlayerState.IS_WAITING_FOR_START) {
                mediaPlayer.setPlayingPauseState(true);
                state = PlayerState.IS_PLAYING;
                playing = true;
                if (!silentLoad) {
                    notifyEvent(2);
                }
                silentLoad = false;
                // loading is cleared first so that the replayed play or stop runs now rather than
                // being queued again.
                loading = false;
                if (pendingUrl != null) {
                    playInternalUrl(pendingUrl, pendingDirect, pendingStart);
                    return true;
                }
                if (stopRequested) {
                    stopRequested = false;
                    stop();
                    return true;
                }
                // Message 1 goes to the playback monitor handler only when no queued request took
                // over.
                Message msg = eventHandler.obtainMessage(1);
                eventHandler.sendMessage(msg);
            }

            // Check for bitrate switch
            int bufferedDuration = playlistManager.getBufferedCount() * 1000;
            bandwidthTracker.add(bufferedDuration);
            lastMeasuredBandwidth = bandwidthTracker.average();
            findBitrateIndex(lastMeasuredBandwidth);
            notifyPosition(9, lastMeasuredBandwidth);

            boolean switchNeeded = bitrateSelector.isSwitchNeeded(segmentUri, bufferedDuration);
            if (switchNeeded || seekTarget != Integer.MIN_VALUE) {
                // Both a needed switch and a deferred seek target run a BitrateSwitchTask 200 ms
                // later on a one-shot Timer. The Timer cancels itself after the task, so its
                // thread ends.
                final Timer timer = new Timer();
                final TimerTask task = new BitrateSwitchTask(this, switchNeeded, segmentUri);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            timer.cancel();
                        }
                    }
                }, 200);

                currentBitrate = getCurrentBitrate();
                setBitrateSwitchState(BitrateSwitchState.SWITCH_REQUESTED);
                // Setting SWITCH_REQUESTED raises event 6; the return is false when a switch is
                // needed, and true when only a deferred seek is pending.
                return !switchNeeded;
            }
            return pushed;
        } finally {
            playerLock.unlock();
        }
    }

    @Override
    public int getBuffersInQueue() {
        // Reports 0 once the engine has been shut down by close or detachment.
        return mediaPlayer != null ? mediaPlayer.getBufferInQueue() : 0;
    }

    @Override
    public final boolean isActive() {
        return false;
    }

    @Override
    public int getNetsessionMode() {
        return netSessionMode;
    }

    @Override
    public void setEventsListener(IndexChecker el) {
        eventsListeners.add(el);
    }

    public void setSegmentInfoListener(StateChecker el) {
        segmentInfoListeners.add(el);
    }

    /**
     * Fans one event code out in three steps: the analytics reporter (only codes 1, 2, 3, 4, 5, 7
     * and 11 have an effect there), then the UI handler if a progress bar is set, then each events
     * listener. It always returns true.
     */
    final boolean notifyEvent(int what) {
        if (analytics != null) {
            switch (what) {
                case 1:
                    analytics.endSession(AnalyticsEventType.Play_End_Detected.toString());
                    break;
                case 2:
                    // Caller-set analytics data and the config's extra parameters are sent only
                    // when analyticsData exists; extra values have their placeholders resolved
                    // against the current feed.
                    if (analyticsData != null) {
                        for (Map.Entry<String, String> me : analyticsData.entrySet()) {
                            analytics.setData(me.getKey().toString(), me.getValue().toString());
                        }

                        Hashtable<String, String> extraParams = SdkConfig.getInstance().extraParams;
                        if (extraParams != null) {
                            for (Map.Entry<String, String> me : extraParams.entrySet()) {
                                String key = me.getKey();
                                SdkConfig.getInstance();
                                String value = SdkConfig.resolvePlaceholders(context, feed, me.getValue().toString());
                                analytics.setData(key, value);
                            }
                        }
                    }
                    // Live (DVR) streams are reported with delivery type L, on-demand ones with O.
                    analytics.setData("deliveryType", playlistManager.isDvrEnabled() ? "L" : "O");
                    analytics.playStarted();
                    break;
                case 3:
                    // The error text carries both codes, for example "SDK:2 HTTP:404" after a 404
                    // handled by setLastErrorCode.
                    analytics.reportError("SDK:" + errorCode + " HTTP:" + httpErrorCode);
                    break;
                case 4:
                    analytics.bufferingStarted();
                    break;
                case 5:
                    analytics.bufferingEnded();
                    break;
                case 7:
                    analytics.bitrateSwitched((int) getCurrentBitrate());
                    break;
                case 11:
                    // Full screen is reported for every mode except 1, the exact-video-size mode.
                    analytics.setFullScreen(fullScreenMode != 1);
                    break;
                default:
                    break;
            }
        }
        if (progressBarControl != null) {
            uiHandler.sendEmptyMessage(what);
        }
        for (int i = 0; i < eventsListeners.size(); i++) {
            eventsListeners.get(i).isReadyAt(what);
        }
        return true;
    }

    boolean notifySeekCompleted(int position) {
        return notifyPosition(10, position);
    }

    /**
     * Code 10 marks a completed seek; the position in seconds is sent to analytics in
     * milliseconds, for example 42 becomes 42000.0.
     */
    final boolean notifyPosition(int what, int time) {
        if (what == 10 && analytics != null) {
            analytics.seekCompleted((time * 1000.0f));
        }
        for (int i = 0; i < eventsListeners.size(); i++) {
            eventsListeners.get(i).isLoadedAt(what);
        }
        return true;
    }

    /**
     * Because of the short-circuit AND, once a listener returns false, the listeners after it are
     * not called.
     */
    final boolean notifySegmentInfoListeners() {
        boolean notifyResult = true;
        for (int i = 0; i < segmentInfoListeners.size(); i++) {
            notifyResult = notifyResult && segmentInfoListeners.get(i).isBuffering();
        }
        return notifyResult;
    }

    /**
     * The engine is shut down under lockObject so that a concurrent getBufferLength or
     * playInternalUrl cannot swap it mid-shutdown; after this, appendData refuses all segments.
     */
    @Override
    protected void onDetachedFromWindow() {
        detached = true;
        stop();
        if (mediaPlayer != null) {
            synchronized (lockObject) {
                mediaPlayer.shutdownNativeMediaEngine();
                mediaPlayer.detachListener();
                mediaPlayer = null;
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Runs under playerLock so the buffer flush and seekResult update cannot interleave with
     * appendData.
     */
    void performSeek(int position) {
        try {
            playerLock.lock();
            if (mediaPlayer != null) {
                mediaPlayer.clearBuffer();
            }
            pushCount = 0;
            // A found segment stays in seekResult until appendData consumes it, and isSeeking
            // reports true meanwhile.
            seekResult = playlistManager.getSegment(position);
            if (seekResult != null) {
                new StringBuilder("Seek result. Offset: ").append(seekResult.value).append(". Url: ").append(seekResult.name);
                seekTarget = Integer.MIN_VALUE;
            } else {
                // seekingInProgress is cleared before calling seekTo again, since seekTo ignores
                // calls while it is set. The fallback seeks to the DVR length for DVR streams, or
                // to 0 otherwise.
                seekingInProgress = false;
                seekResult = null;
                seekTarget = Integer.MIN_VALUE;
                if (playlistManager.isDvrEnabled()) {
                    if (playlistManager.isDvrEnabled()) {
                        seekTo((int) getDVRLength());
                    }
                } else {
                    seekTo(0);
                }
            }
        } finally {
            playerLock.unlock();
        }
    }

    /**
     * Ignored while a seek is in progress or a located segment is still unconsumed.
     */
    @Override
    public final void seekTo(int position) {
        if (seekingInProgress)
            return;
        if (seekResult != null) {
            return;
        }

        seekingInProgress = true;
        // The seek is deferred while a processed switch is pending, a load is running, or no
        // timestamp offset is known yet. The target is stored for appendData to pick up, and event
        // 4 (buffering started) is raised.
        if (getBitrateSwitchState() == BitrateSwitchState.SWITCH_PROCESSED || loading || segmentTsOffset == 0) {
            new StringBuilder("Delaying the seek: ").append(position).append(", state=").append(getBitrateSwitchState())
                    .append(", mIsLoading=").append(loading).append(", mSegmentTSoffset=").append(segmentTsOffset);
            seekTarget = position;

            if (segmentTsOffset != 0) {
                mediaPlayer.setPlayingPauseState(false);
            }

            notifyEvent(4);
        } else {
            // A paused player is resumed so seek data can be pushed; appendData pauses it again
            // afterwards.
            if (paused) {
                seekDeferred = true;
                resume();
            }

            Thread tmpThread = new Thread(new DeferredSwitchTask(this, position));
            tmpThread.start();
            if (analytics != null) {
                // The position in seconds is sent to analytics in milliseconds.
                analytics.seekStarted(position * 1000.0f);
            }
        }
    }

    /**
     * Returns the last index in the leading run of variants whose bandwidth plus 10 percent is
     * below the measured rate. For example, with 500000, 1000000 and 2000000 and a rate of
     * 1200000: 550000 and 1100000 pass, 2200000 does not, so the result is 1. It expects variants
     * to be loaded.
     */
    private int findBitrateIndex(int bitsPerSecond) {
        int index = 0;
        for (int i = 0; i < variants.length; i++) {
            if (variants[i].bandwidth * 1.1 < bitsPerSecond) {
                index = i;
                continue;
            }
            break;
        }
        return index;
    }

    /**
     * Takes effect at once on the current selector and on every selector built later.
     */
    public void setMaxBitrate(int bitsPerSecond) {
        if (bitrateSelector != null) {
            bitrateSelector.maxBitrate = bitsPerSecond;
        }
        maxBitrate = bitsPerSecond;
    }

    public void setBitrateToPlay(int bps) {
        for (VariantItem item : variants) {
            new StringBuilder("Bitrate:").append(item);
        }

        BitrateSelector bs = bitrateSelector;
        // Values of 0 or below are ignored; otherwise the value is compared with the selector's
        // pendingIndex to choose the switch direction, then stored there.
        if (bps > 0) {
            if (bps < bs.pendingIndex) {
                bs.switchState = SwitchState.SwitchDown;
            } else {
                bs.switchState = SwitchState.SwitchUp;
            }
            bs.pendingIndex = bps;
        }
    }

    public void setRebufferingMode(int mode) {
    }

    public void setUseMultiThread(boolean useMultiThread) {
    }

    public void setRebufferingSize(int seconds) {
    }

    public void setAvoidAudioOnlyStreams(boolean avoidIt) {
    }

    public void setAvoidIncompatibleVideoProfiles(boolean avoidIt) {
    }

    public void setAvoidIncompatibleVideoResolutions(boolean avoidIt) {
    }

    public int getBitratesSwitchesUp() {
        return 0;
    }

    public int getBitratesSwitchesDown() {
        return 0;
    }

    public int getRebuffers() {
        return 0;
    }

    public double getRebufferingTime() {
        return 0;
    }

    public long getFPS() {
        return 0;
    }

    public long getAvgFPS() {
        return 0;
    }

    public double getEncodedFPS() {
        return encodedFps;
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

    public void setDropFrames(boolean dropFrames) {
    }

    public void setVideoQuality(int quality) {
    }

    public int getLastErrorCode() {
        return errorCode;
    }

    public void setInitialSeekingPosition(int seconds) {
    }

    public void setUseBufferingWhenStarting(boolean useBuffering) {
    }

    /**
     * Passed to the BitrateSelector built by the next loadVariants.
     */
    public void setHLSStartingAlgorithm(int hlsAlg) {
        hlsStartingAlgorithm = hlsAlg;
    }

    public void setLogEnabled(boolean enabled) {
        FeatureFlags.setEnabled(enabled);
    }

    public void setNetSessionMode(int netsessionMode) {
    }

    public void setDefaultAudioConfig(int rate, int channels) {
    }

    /**
     * Creates a new reporter on every call and fills in default data keys only where absent, so
     * keys set earlier through setMediaAnalyticsData keep their values.
     */
    public void setMediaAnalyticsConfigUrl(String configUrl) {
        analyticsConfigUrl = configUrl;
        analytics = new AnalyticsReporter(context, analyticsConfigUrl);
        if (analyticsData == null) {
            analyticsData = new Hashtable<String, String>();
        }
        if (!analyticsData.containsKey("device")) {
            analyticsData.put("device","Android SDK");
        }
        if (!analyticsData.containsKey("format")) {
            analyticsData.put("format", "L");
        }
        if (!analyticsData.containsKey("os")) {
            analyticsData.put("os", "Android");
        }
        if (!analyticsData.containsKey("playerId")) {
            analyticsData.put("playerId", "Example Android SDK 5.1.3 player");
        }
    }

    /**
     * Null keys or values are ignored; put replaces any existing value for the key.
     */
    public void setMediaAnalyticsData(String key, String value) {
        if (analyticsData == null) {
            analyticsData = new Hashtable<String, String>();
        }
        if (key != null && value != null) {
            if (analyticsData.contains(key)) {
                analyticsData.remove(key);
            }
            analyticsData.put(key, value);
        }
    }

    public void setMediaAnalyticsViewerDiagnosticsId(String deviceId) {
        AnalyticsReporter.setViewerDiagnosticsId(deviceId);
    }

    public void setMediaAnalyticsViewerId(String visitorId) {
        AnalyticsReporter.setViewerId(visitorId);
    }

    public MediaFeed getFeed() {
        return feed;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * Polls each segment info listener through isReady; the combined answer is not used, and no
     * resources are freed here.
     */
    @Override
    public final void release() {
        boolean eventResult = true;
        for (int i = 0; i < segmentInfoListeners.size(); i++) {
            eventResult = (eventResult && segmentInfoListeners.get(i).isReady());
        }
    }

    /**
     * Set by startLoading when no surface size is known yet; surfaceChanged clears it and posts
     * the deferred start.
     */
    private boolean sizePending = false;
    private int surfaceWidth = 0, surfaceHeight = 0;

    /**
     * Posted by startLoading or surfaceChanged to continue the start once a surface size is known.
     */
    private Runnable seekRunnable = new AdvancedUrlLoadTask(this);

    /**
     * Posted by getSegmentIndex whenever the engine reports a video size.
     */
    private Runnable sizeRunnable = new AdvancedSurfaceSizeTask(this);

    private Handler eventHandler = new AdvancedPlaybackMonitorHandler(this);

    boolean detached = false;
    /**
     * Moves from IS_INITIALIZED through IS_MAIN_PLAY_LIST_OBTAINED and IS_WAITING_FOR_START to
     * IS_PLAYING, and to IS_STOPPED on stop or load failure.
     */
    PlayerState state = PlayerState.IS_INITIALIZED;
    NamedValue seekResult = null;
    VideoPlayerViewHardwareAdvanced self;
    private boolean paused = false;
    /**
     * Integer.MIN_VALUE means no deferred seek; any other value is a seek that seekTo postponed.
     */
    int seekTarget = Integer.MIN_VALUE;
    boolean licenseValid = false;
    String licenseKey = "";
    LicenseVerifier licenseManager;
    private int displayWidth;
    private int displayHeight;
    private int displayDensity;
    private boolean resumeRequested = false;
    private boolean autoResume = false;
    private boolean pendingFlag = false;

    /**
     * Updated by updateTimePosition from the playing segment's number, or from the downloaded
     * count when the segment is unknown.
     */
    int positionInDvr = 0;
    Date timePositionDate = null;
    int initialTimePosition = -1;
    Date initialTimeDate = null;
    private int unusedIndex = -1;

    /**
     * Raises event 4, which analytics records as buffering started, and returns 0.
     */
    @Override
    public final int getMaxBitrate() {
        notifyEvent(4);
        return 0;
    }

    /**
     * Marks the stream as stopped by the user without stopping the engine, raises event 1, which
     * analytics maps to play-end, and returns 0.
     */
    @Override
    public final int getMinBitrate() {
        playing = false;
        userStopped = true;
        notifyEvent(1);
        return 0;
    }

    /**
     * For non-direct plays, swaps in a fresh NativeMediaPlayerHelper, stops silently and restarts
     * the same url. On-demand streams resume 5 seconds past the current position, for example from
     * 42 to 47; DVR streams restart through setUrl. Direct plays, or a failed swap, report error 6
     * and stop unless the user stopped. It always returns 0.
     */
    @Override
    public final int getBufferLength() {
        if (!directPlay) {
            boolean dvrEnabled = playlistManager.isDvrEnabled();
            int timePosition;
            if (!dvrEnabled) {
                timePosition = getTimePosition();
            } else {
                timePosition = 0;
            }
            try {
                synchronized (lockObject) {
                    if (mediaPlayer != null) {
                        mediaPlayer.shutdownNativeMediaEngine();
                        mediaPlayer.detachListener();
                    }
                    mediaPlayer = new NativeMediaPlayerHelper();
                    mediaPlayer.initEventCallbacks();
                    mediaPlayer.initNativeEngine();
                    mediaPlayer.setListener(this);
                }
            } catch (Exception e) {
                new StringBuilder("onError: ").append(e.getMessage());
                if (!userStopped) {
                    errorCode = 6;
                    notifyEvent(3);
                    loading = false;
                    stop();
                }
                return 0;
            }
            // Clearing the timestamp offset makes getTimePositionMS recompute it for the restarted
            // stream.
            segmentTsOffset = 0;
            // silentLoad suppresses events 1, 8 and 2 across the stop and restart, so analytics
            // sees no end and start.
            silentLoad = true;
            stop();
            if (!dvrEnabled) {
                String url = streamUrl;
                timePosition += 5;
                if (feed != null) {
                    feed.url = url;
                }
                playInternalUrl(url, false, timePosition);
            } else {
                setUrl(streamUrl);
            }
        } else if (!userStopped) {
            errorCode = 6;
            notifyEvent(3);
            loading = false;
            stop();
        }
        return 0;
    }

    /**
     * Raises event 5, which analytics records as buffering ended, and returns 0.
     */
    @Override
    public final int getBufferedCount() {
        notifyEvent(5);
        return 0;
    }

    public void setDisableDynamicAudioFeature(boolean disableDynamicAudio) {
    }

    public void setDebugUrl(String debugUrl) {
        this.debugUrl = debugUrl;
    }

    public void setDebugingActive(Boolean debug) {
        debugActive = debug;
    }

    public void setAdjustTimestamps(boolean adjustTimestamps) {
    }

    public void setDropWrongTimestampPacketsMode(int mode) {

    }

    public void setStartingBitrateIndex(int index) {
    }

    public int getBitratesCount() {
        return variants != null ? variants.length : 0;
    }

    /**
     * Passed to the BitrateSelector built by the next loadVariants; setAkamaiAlgorithmValue
     * ignores negative values.
     */
    int akamaiAlgorithm = 300000;

    /**
     * A paused stream counts as not playing, even though the playing flag stays set.
     */
    @Override
    public final boolean isPlaying() {
        return playing && !paused;
    }

    @Override
    public final boolean isPaused() {
        return paused;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * True from an accepted seekTo until appendData reports completion, or until pause, stop or a
     * failed lookup clears the flags.
     */
    @Override
    public final boolean isSeeking() {
        return (seekResult != null || seekingInProgress);
    }

    /**
     * The int cast happens before the division, so the -1 returned when not playing gives 0, and
     * 125000 ms gives 125.
     */
    @Override
    public int getTimePosition() {
        return (int) getTimePositionMS() / 1000;
    }

    public Date getTimePositionAsDate() {
        return timePositionDate;
    }

    public int getPositionInDVR() {
        return positionInDvr;
    }

    public long getDVRLength() {
        return playlistManager.getDownloadedCount();
    }

    public void setProgressBarControl(View progressBar) {
        progressBarControl = progressBar;
    }

    public View getProgressBarControl() {
        return progressBarControl;
    }

    /**
     * Stops, shuts the engine down under lockObject, then releases the view's Surface through
     * reflection; any reflection failure is printed and ignored.
     */
    @Override
    public final void close() {
        stop();
        if (mediaPlayer != null) {
            synchronized (lockObject) {
                mediaPlayer.shutdownNativeMediaEngine();
                mediaPlayer.detachListener();
                mediaPlayer = null;
            }
        }

        if (surfaceHolder != null) {
            Surface surface = surfaceHolder.getSurface();
            if (surface != null) {
                try {
                    Class<?> clazz;
                    clazz = surface.getClass();
                    java.lang.reflect.Method m = clazz.getDeclaredMethod("release");
                    m.invoke(surface);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One entry per variant, for example "Bandwidth: 500000 Kbps; Bandwidth: 1000000 Kbps; ";
     * empty when no variants are loaded.
     */
    public String getStreamsInfo() {
        String info = "";
        if (variants != null) {
            for (int i = 0; i < variants.length; i++) {
                info += "Bandwidth: " + variants[i].bandwidth + " Kbps; ";
            }
            return info;
        }
        return "";
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getDuration() {
        return playlistManager.isDvrEnabled() ? 0 : playlistManager.getBandwidth();
    }

    /**
     * 0 when the engine is gone; otherwise the bitrate of the last segment pushed.
     */
    public long getCurrentBitrate() {
        return mediaPlayer != null ? mediaPlayer.getBitrateOfLastSegmentPushed() : 0;
    }

    /**
     * Mode 1 gives the view the exact video size; any other mode makes it match its parent. In
     * both cases event 11 is raised.
     */
    public void setFullScreenMode(int mode) {
        fullScreenMode = mode;
        ViewGroup.LayoutParams lp;
        if (mode == 1) {
            lp = getLayoutParams();
            lp.width = videoWidth;
            lp.height = videoHeight;
            setLayoutParams(lp);
        } else {
            lp = getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }

        notifyEvent(11);
    }

    public int getFullScreenMode() {
        return fullScreenMode;
    }

    /**
     * true selects mode 3, which fills the view; false selects mode 1, the exact video size.
     */
    public void setFullScreen(boolean enable) {
        if (enable) {
            setFullScreenMode(3);
        } else {
            setFullScreenMode(1);
        }
    }

    public int getBufferingPercentage() {
        return 0;
    }

    public long getBytesLoaded() {
        return playlistManager.getBytesLength();
    }

    public int getLastHttpErrorCode() {
        return httpErrorCode;
    }

    /**
     * Captures the current logcat buffer once (-d), keeping runtime errors and one app tag at
     * verbose level and silencing all other tags. A read error returns whatever was collected
     * before it.
     */
    final String getLogLines() {
        Process process = null;
        BufferedReader reader = null;
        StringBuilder log = new StringBuilder();
        try {
            process = Runtime.getRuntime().exec(new String[] { "logcat", "-d", "AndroidRuntime:E AkamaiPlayer:V *:S" });
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String lineSeparator = System.getProperty("line.separator");
            String line = reader.readLine();
            while (line != null) {
                log.append(line);
                log.append(lineSeparator);
                line = reader.readLine();
            }

        } catch (IOException ex) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
        }
        return log.toString();
    }

    private boolean pendingDirect = false;
    private int pendingStart;

    /**
     * A null key is ignored; a non-null key is verified at once and verified again on every stream
     * start.
     */
    @Override
    public void setLicense(String key) {
        if (key != null) {
            licenseKey = key;
            licenseValid = licenseManager.verifyLicense(key);
        }
    }

    /**
     * Applied to the live selector and kept for every selector built later.
     */
    public void setManualSwitching(boolean b) {
        if (bitrateSelector != null) {
            bitrateSelector.initialSelection = b;
        }
        manualSwitching = b;
    }

    @Override
    public String getLicensePackageName() {
        return licenseManager.packageName;
    }

    @Override
    public Date getLicenseExpirationDate() {
        return licenseManager.expirationDate;
    }

    public String getVersionDescription() {
        return "Java Lib Version: 5.1.3";
    }

    /**
     * Example in mode 2: a 1280x720 video measured at 1000x1000 gives 1280*1000 > 720*1000, so the
     * height becomes 720*1000/1280 = 562 and the view is 1000x562. Mode 1 uses the video size
     * directly; other modes keep the measured size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        new StringBuilder("VideoPlayerHardwareAdv - onMeasure. Width: ").append(widthMeasureSpec).append(" Height: ")
                .append(heightMeasureSpec).append(" FullScreen: ").append(fullScreenMode);
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        new StringBuilder("VideoPlayerHardwareAdv - onMeasure 2. Width: ").append(width).append(" Height: ")
                .append(height).append(" mVideoWidth: ").append(videoWidth).append(" mVideoHeight: ").append(videoHeight);
        if (fullScreenMode == 2) {
            if (videoWidth > 0 && videoHeight > 0) {
                if (videoWidth * height > videoHeight * width) {
                    height = videoHeight * width / videoWidth;
                } else if (videoWidth * height < videoHeight * width) {
                    width = videoWidth * height / videoHeight;
                }
            }
        } else if (fullScreenMode == 1) {
            width = videoWidth;
            height = videoHeight;
        }
        setMeasuredDimension(width, height);
        // The surface buffer is fixed to the measured size, so the decoder renders at the view's
        // resolution.
        surfaceHolder.setFixedSize(width, height);
        new StringBuilder("onMeasure - Setting size: ").append(width).append('x').append(height);
    }

    /**
     * The first reference position and date are refreshed on every call while the position is 0 or
     * below. Event 0 is raised only when the segment number or date changed and no seek is in
     * flight.
     */
    void updateTimePosition() {
        if (initialTimePosition <= 0) {
            initialTimePosition = getTimePosition();
            initialTimeDate = new Date();
            new StringBuilder("Time - Initial time position: ").append(initialTimePosition);
            new StringBuilder("Time - Initial time date: ").append(initialTimeDate);
        }
        if (isPlaying()) {
            ErrorInfo ei = new ErrorInfo();
            if (mediaPlayer != null) {
                mediaPlayer.getCurrentPosition(ei);
            }
            VersionStamp segment = playlistManager.getSegmentInfo(ei.message);
            int position;
            Date date;
            if (segment != null) {
                position = segment.version;
                date = new Date();
                // The date is moved back one second per segment behind the downloaded count; for
                // example, 120 downloaded and position 100 gives now minus 20000 ms.
                date.setTime(date.getTime() - (playlistManager.getDownloadedCount() - position) * 1000);
            } else {
                position = playlistManager.getDownloadedCount();
                date = new Date();
            }
            if (position != positionInDvr || !Utils.isSameDateTime(date, timePositionDate)) {
                positionInDvr = position;
                timePositionDate = date;
                if (!isSeeking()) {
                    notifyEvent(0);
                }
            }
        }
    }

    /**
     * Entering SWITCH_REQUESTED raises event 6. appendData resets SWITCH_PROCESSED to NO_SWITCH,
     * and seekTo defers seeks while it is set.
     */
    final void setBitrateSwitchState(BitrateSwitchState state) {
        this.bitrateSwitchState = state;
        if (state == BitrateSwitchState.SWITCH_REQUESTED) {
            notifyEvent(6);
        }
    }

    private BitrateSwitchState getBitrateSwitchState() {
        return bitrateSwitchState;
    }

    /**
     * Stores the decoded video size and fps reported by the engine, posts sizeRunnable, raises
     * event 12 and returns 0.
     */
    @Override
    public final int getSegmentIndex(int w, int h, int fps) {
        this.videoWidth = w;
        this.videoHeight = h;
        encodedFps = fps;
        eventHandler.post(sizeRunnable);
        notifyEvent(12);
        return 0;
    }

    /**
     * Held by appendData and performSeek so that segment pushes and seek setup never run at the
     * same time.
     */
    final Lock playerLock = new ReentrantLock();
    /**
     * Guards play and stop requests and engine replacement; it is a different lock from
     * playerLock.
     */
    private Object lockObject = new Object();
    /**
     * The latest play requested during a load, together with pendingDirect and pendingStart; it is
     * replayed by appendData or replayRequest.
     */
    private String pendingUrl = null;
    private boolean stopRequested = false;
    /**
     * Set for getBufferLength's restart; it suppresses start, play-start and stop events and is
     * cleared on the first accepted push or on an error.
     */
    boolean silentLoad = false;
    int pushCount = 0;
    private boolean startedFlag = false;

    private AnalyticsListener analyticsCallback = new AdvancedStatsSource(this);

    /**
     * errorType -1 gives code 4. Otherwise 403 gives 3, any other 400 to 599 gives 2, and
     * everything else gives 1; for example, 404 gives 2 and 200 gives 1. Unless the user stopped,
     * error event 3 is raised and loading ends.
     */
    @Override
    public void setLastErrorCode(int errorType, int httpCode) {
        httpErrorCode = httpCode;
        if (errorType == -1) {
            errorCode = 4;
        } else {
            int status = httpErrorCode;
            errorCode = status == 403 ? 3 : status >= 400 && status < 600 ? 2 : 1;
        }
        if (!userStopped) {
            notifyEvent(3);
            loading = false;
            silentLoad = false;
        }
    }

    /**
     * Uses the selector's current variant, or its starting choice when none is current; returns 0
     * when the index is out of range or nothing is loaded.
     */
    @Override
    public int getBandwidth() {
        if (variants != null && bitrateSelector != null) {
            int index = bitrateSelector.currentIndex;
            if (index < 0) {
                index = bitrateSelector.selectedBitrate;
            }
            if (index >= 0 && index < variants.length) {
                return variants[index].bandwidth;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Returns -1 unless playing with an engine. The offset is learned once from the first nonzero
     * engine time minus one second per sequence number. For example, engine 125000 at sequence 100
     * gives 25000, and a later engine time of 130000 then yields 105000.
     */
    @Override
    public long getTimePositionMS() {
        long timePositionMs = -1;
        if (state == PlayerState.IS_PLAYING && mediaPlayer != null) {
            if (segmentTsOffset == 0) {
                segmentTsOffset = mediaPlayer.getTimePosition();
                if (segmentTsOffset != 0) {
                    segmentTsOffset -= (playlistManager.session != null ? playlistManager.session.currentSequence : 0) * 1000;
                }
            }
            timePositionMs = (mediaPlayer.getTimePosition() - segmentTsOffset);
        }
        return timePositionMs;
    }

    /**
     * 0 means not yet known; seekTo defers seeks until it is set.
     */
    long segmentTsOffset = 0;

    long currentBitrate = -1;
    /**
     * When true, resume starts loading instead of un-pausing.
     */
    boolean resumePending = false;
    private long pendingTimestamp = -1;
    /**
     * When set, seek discontinuities are also pushed with seekRender in appendData.
     */
    private boolean forceFormatChange = false;
    private boolean forceOMXdecoding = false;
    /**
     * When set, seek completion is reported by a DelayedSwitchTask instead of directly in
     * appendData.
     */
    private boolean hardwareSeekingProtection = false;

    boolean seekingInProgress = false;

    /**
     * Any failure yields a zeroed pair of coordinates instead of an exception.
     */
    @Override
    public int[] getLocationOnScreen() {
        int[] location;
        try {
            location = new int[2];
            super.getLocationOnScreen(location);
        } catch (Exception e) {
            new StringBuilder("getLocationOnScreen: ").append(e.getMessage());
            location = new int[2];
        }
        return location;
    }

    /**
     * Returns the engine's current segment url, or an empty string when the engine reports a
     * nonzero error.
     */
    @Override
    public String getCurrentSegmentUrl() {
        ErrorInfo ei = new ErrorInfo();
        int err = mediaPlayer.getCurrentPosition(ei);
        return err == 0 ? ei.message : "";
    }

    public long getLastPTS() {
        return 0;
    }

    public void setForceFormatChange(boolean force) {
        forceFormatChange = force;
    }

    public void setHardwareSeekingProtection(boolean activated) {
        hardwareSeekingProtection = activated;
    }

    /**
     * Negative values are ignored; the stored value reaches the next BitrateSelector built by
     * loadVariants.
     */
    public void setAkamaiAlgorithmValue(int value) {
        if (value >= 0) {
            akamaiAlgorithm = value;
        }
    }

    public void setForceOMXdecoding(boolean forceOMX) {
        forceOMXdecoding = forceOMX;
    }

    public int getLastMeasuredBandwidth() {
        return lastMeasuredBandwidth;
    }
}
