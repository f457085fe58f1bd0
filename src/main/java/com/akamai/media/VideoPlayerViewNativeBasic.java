/*
 * Plays one media URL at a time through the platform MediaPlayer inside a SurfaceView, and
 * translates the player's callbacks into numeric event ids that notifyEvent sends to the analytics
 * reporter, a message handler and every registered listener. setUrl checks the license, resets the
 * per-stream counters and calls startPreparing. startPreparing resets the player and posts
 * positionRunnable at once when the surface already has a size; otherwise it sets
 * pendingSurfaceStart so that surfaceChanged posts it later. Rendering-start and end-of-buffering
 * info callbacks lead to onPlaybackStarted, which reports play start once per URL. Several setters
 * have empty bodies, and several statistics getters return fixed zeros.
 */
package com.akamai.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.akamai.analytics.core.AnalyticsErrorType;
import com.akamai.analytics.core.AnalyticsEventType;
import com.akamai.analytics.core.AnalyticsListener;
import com.akamai.analytics.core.AnalyticsReporter;
import com.akamai.config.SdkConfig;
import com.akamai.media.hls.VariantItem;
import com.akamai.utils.FeatureFlags;
import com.akamai.utils.LicenseVerifier;
import com.akamai.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

/**
 * Registers itself as the listener for every MediaPlayer callback it implements and as the surface
 * holder callback, so all player and surface events arrive on this one object.
 */
public class VideoPlayerViewNativeBasic extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, PlayerControl {
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int displayWidth = 0;
    private int displayHeight = 0;
    /**
     * Set by startPreparing when the surface has no size yet and cleared by surfaceChanged. Both
     * read and write it under the lock on this view, so a start requested before the surface
     * exists is posted exactly once.
     */
    private boolean pendingSurfaceStart = false;
    private boolean videoSizeKnown = false;
    boolean isLive = false;
    /**
     * 1 sizes the view to the video's pixel size, and 2 (the default) fits the video inside the
     * available space keeping its aspect ratio. Any other value, such as the 3 set by
     * setFullScreen(true), fills the parent without aspect correction.
     */
    private int fullScreenMode = 2;
    String streamUrl = "";
    private VariantItem[] variants;
    String serverIp = "";
    int serverPort = 80;
    private int currentBitrateIndex = 0;
    private int bufferingPercentage = 0;
    boolean destroyed = false;
    private int duration = 0;
    private int dvrLength = 0;
    boolean seekRequested = false;
    private int rebuffers = 0;
    double rebufferingTime = 0.0d;
    private boolean autoSeekPending = false;
    private int lastHttpErrorCode = 0;
    private int lastMeasuredBandwidth = 0;
    MediaPlayer mediaPlayer;
    SurfaceHolder surfaceHolder;
    Context context = null;
    VideoPlayerViewNativeBasic owner;
    private ArrayList<IndexChecker> eventListeners = new ArrayList<>();
    boolean seeking = false;
    private boolean inSeekOperation = false;
    private int positionInDvr = 0;
    private Date timePositionDate = null;
    private long bytesLoaded = 0;
    private boolean playbackCompleted = false;
    /**
     * -1 means no pending seek. Any other value is a position in seconds that onPrepared seeks to
     * right after starting playback.
     */
    private int pendingSeekSeconds = -1;
    private MediaFeed feed = null;
    private Hashtable<String, String> analyticsParams = null;
    private Boolean debugging = false;
    String debugUrl;
    private String license = "";
    private boolean licenseValid = false;
    private LicenseVerifier licenseVerifier;
    boolean stopRequested = false;
    boolean resumeOnStart = false;
    private AnalyticsReporter analyticsReporter = null;
    /**
     * Becomes true when play start is reported for the current URL, and setUrl clears it.
     * onCompletion reports the end only after it is true, so an error before rendering starts
     * sends no end event.
     */
    boolean preparedReported = false;
    private boolean autoResume = false;
    private boolean zapping = false;
    private boolean releasing = false;
    private int lastErrorState = -1;
    View progressBarControl = null;
    private boolean playerStarted = false;
    /**
     * Receives each event id as the message code, but only while progressBarControl is set.
     */
    private Handler messageHandler = new ControlsVisibilityHandler(this);
    int mediaIndex;
    Date lastSeekTime;
    private AnalyticsListener analyticsListener = new NativeStatsAdapter(this);
    int bitrateIndex;
    Handler uiHandler = new PlaybackProgressHandler(this);
    /**
     * Posted on uiHandler by startPreparing after 50 ms, or by surfaceChanged after 200 ms, once
     * the surface is ready.
     */
    private Runnable positionRunnable = new MediaPreparer(this);

    public VideoPlayerViewNativeBasic(Context context) {
        super(context);
        initialize(context);
    }

    public VideoPlayerViewNativeBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VideoPlayerViewNativeBasic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context ctxt) {
        context = ctxt;
        owner = this;
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // 3 is SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS, the surface type that older platforms need
        // before a MediaPlayer can draw into the holder.
        surfaceHolder.setType(3);
        licenseVerifier = new LicenseVerifier(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // If there is no window manager or no default display, displayWidth and displayHeight stay
        // 0.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                displayWidth = display.getWidth();
                displayHeight = display.getHeight();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Display dimensions ").append(displayWidth).append("x").append(displayHeight);
        }
        // Focus is requested so the view can take key input while it is on screen.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // A player exists from construction onward, so isPlaying and the other getters work before
        // any URL is set.
        setupMediaPlayer();
    }

    private void setupMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        setKeepScreenOn(true);
    }

    @Override
    public final void setUrl(String url) {
        // The feed keeps the URL as given, before any httplive rewrite below.
        if (feed != null) {
            feed.url = url;
        }
        pendingSeekSeconds = -1;
        // Clearing the log buffer means that getLogLines, when called later during debugging,
        // returns only output from this playback. A failure to run logcat is ignored.
        if (debugging.booleanValue()) {
            try {
                Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
            } catch (IOException e) {
            }
        }
        // The license is checked again on every URL. When it fails, event 3 is sent (reported to
        // analytics as Stream_Not_Found) and the method returns before streamUrl or any counter
        // changes, so the previous stream state stays.
        licenseValid = licenseVerifier.verifyLicense(license);
        if (!licenseValid) {
            notifyEvent(3);
            return;
        }
        // HLS playlists go through the httplive scheme when the platform check fails
        if (!Utils.isHoneycombMr1OrLater() && url.contains(".m3u8")) {
            streamUrl = url.replace("http://", "httplive://");
        } else {
            streamUrl = url;
        }
        // Per-stream state is cleared so that statistics, the seek flags and the once-only
        // play-start and end reports start fresh for the new URL.
        videoSizeKnown = false;
        this.bufferingPercentage = 0;
        seekRequested = false;
        rebuffers = 0;
        rebufferingTime = 0.0d;
        autoSeekPending = false;
        seeking = false;
        inSeekOperation = false;
        bytesLoaded = 0L;
        playbackCompleted = false;
        lastMeasuredBandwidth = 0;
        bitrateIndex = -1;
        preparedReported = false;
        lastHttpErrorCode = 0;
        mediaIndex = -1;
        stopRequested = false;
        // Event 13 has no analytics case, so it goes only to the message handler and the
        // listeners.
        notifyEvent(13);
        resumeOnStart = false;
        // resumeOnStart was just set to false, so setUrl always starts preparing; resume() starts
        // preparing later when resumeOnStart is true at that point.
        if (!resumeOnStart) {
            startPreparing();
        }
        // This is cleared after preparation has already been started.
        playerStarted = false;
    }

    private void startPreparing() {
        // Event 8 marks that preparation is starting. Analytics ignores it.
        notifyEvent(8);
        new PreparingThread(this).start();
        // stop() leaves the player null, so the player is created again here. Otherwise reset()
        // returns the existing player to its idle state so that a new data source can be set.
        if (mediaPlayer == null) {
            setupMediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        // This lock is shared with surfaceChanged. Without it, a surface size arriving between the
        // check and the flag write could leave pendingSurfaceStart set with nothing left to post
        // it.
        synchronized (this) {
            // When stopRequested is true, the surface size check is bypassed and the start is
            // posted at once.
            if (stopRequested || (surfaceWidth != 0 && surfaceHeight != 0)) {
                pendingSurfaceStart = false;
                uiHandler.postDelayed(positionRunnable, 50L);
            } else {
                pendingSurfaceStart = true;
            }
        }
    }

    @Override
    public final void stop() {
        // The player is released and dropped. Afterwards isPlaying returns false, the position
        // getters return -1, and the next startPreparing builds a new player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (debugging.booleanValue()) {
            // When debugging is active, the collected logs are handed to NativeLogUploader at
            // stop.
            new NativeLogUploader(this).start();
        }
        if (analyticsReporter != null) {
            analyticsReporter.reportEvent(AnalyticsEventType.Application_Close.toString());
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final void pause() {
        // This pauses only a playing player, and never during a seek; the pause goes out as
        // event 15.
        if (mediaPlayer != null && isPlaying() && !seeking && !inSeekOperation) {
            mediaPlayer.pause();
            notifyEvent(15);
            if (analyticsReporter != null) {
                analyticsReporter.reportPause();
            }
        }
    }

    @Override
    public final void resume() {
        // When a start was deferred, resume starts preparing it. Otherwise resume restarts a
        // player that is not playing and sends event 14.
        if (resumeOnStart) {
            resumeOnStart = false;
            startPreparing();
        } else if (mediaPlayer != null && !isPlaying()) {
            mediaPlayer.start();
            notifyEvent(14);
            if (analyticsReporter != null) {
                analyticsReporter.reportResume();
            }
        }
    }

    @Override
    public final void seekTo(int position) {
        // position is in seconds and MediaPlayer takes milliseconds, e.g. 90 becomes 90000; values
        // above 2147483 overflow int. mediaPlayer must be non-null here, and stop() leaves it
        // null.
        mediaPlayer.seekTo(position * 1000);
        // Event 4 is reported to analytics as buffering start; onSeekComplete sends the matching
        // event 5.
        notifyEvent(4);
        lastSeekTime = new Date();
        if (analyticsReporter != null) {
            analyticsReporter.reportSeek(position * 1000.0f);
        }
        // After completion resume() restarts playback, and clearing the flag lets onCompletion
        // report the next end again.
        if (playbackCompleted) {
            resume();
            playbackCompleted = false;
        }
        // seeking stays true until onSeekComplete. While it is true, pause is ignored and event 2
        // reports no play start.
        seekRequested = true;
        seeking = true;
    }

    public void setMaxBitrate(int bitrateId) {
    }

    public void setBitrateToPlay(int bitrateId) {
    }

    public void setStartingBitrateIndex(int bitrateId) {
    }

    /**
     * Returns 0 when no variant list exists.
     */
    public int getBitratesCount() {
        if (variants != null) {
            return variants.length;
        }
        return 0;
    }

    @Override
    public final boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public final boolean isPaused() {
        return !isPlaying();
    }

    @Override
    public final boolean isSeeking() {
        return seeking;
    }

    @Override
    public int getTimePosition() {
        // Whole seconds, truncated: a position of 1999 ms gives 1. Returns -1 when there is no
        // player, for example after stop.
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition() / 1000;
        }
        return -1;
    }

    @Override
    public long getTimePositionMS() {
        if (mediaPlayer != null) {
            return (long) mediaPlayer.getCurrentPosition();
        }
        return -1L;
    }

    public Date getTimePositionAsDate() {
        return timePositionDate;
    }

    public int getPositionInDVR() {
        return positionInDvr;
    }

    public long getDVRLength() {
        return (long) dvrLength;
    }

    public void setAdjustTimestamps(boolean adjust) {
    }

    public void setDisableDynamicAudioFeature(boolean state) {
    }

    public void setAutoResume(boolean flag) {
        autoResume = flag;
    }

    @Override
    public final void close() {
    }

    public void setProgressBarControl(View progressBarControl2) {
        progressBarControl = progressBarControl2;
    }

    public View getProgressBarControl() {
        return progressBarControl;
    }

    /**
     * Each VariantItem is appended through its string form, giving one "Bandwidth: … Kbps; " entry
     * per variant. The result is empty when there are none.
     */
    public String getStreamsInfo() {
        String output = "";
        if (variants != null) {
            for (int i = 0; i < variants.length; i++) {
                output = String.valueOf(output) + "Bandwidth: " + variants[i] + " Kbps; ";
            }
        }
        return output;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getDuration() {
        return duration;
    }

    public long getCurrentBitrate() {
        // The index is checked only against the upper bound. Without a variant list the result is
        // 0.
        if (variants == null || currentBitrateIndex >= variants.length) {
            return 0;
        }
        return variants[currentBitrateIndex].bandwidth;
    }

    /**
     * getLayoutParams returns null until the view has a parent, so this must be called only after
     * the view is added to a layout. onVideoSizeChanged also calls it.
     */
    public void setFullScreenMode(int modeId) {
        fullScreenMode = modeId;
        if (modeId == 1) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Before the video size is known, mode 1 sizes the view to 0x0.
            params.width = videoWidth;
            params.height = videoHeight;
            setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params2 = getLayoutParams();
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so every mode other than 1 fills the
            // parent, and onMeasure then applies the aspect fit for mode 2.
            params2.width = -1;
            params2.height = -1;
            setLayoutParams(params2);
        }
        // Event 11 reports full screen to analytics for every mode except 1.
        notifyEvent(11);
    }

    public void setFullScreen(boolean isFullscreen) {
        // true selects mode 3 and false selects mode 1. The default mode 2 can be chosen only
        // through setFullScreenMode.
        if (isFullscreen) {
            setFullScreenMode(3);
        } else {
            setFullScreenMode(1);
        }
    }

    public int getFullScreenMode() {
        return fullScreenMode;
    }

    public int getBufferingPercentage() {
        return bufferingPercentage;
    }

    public void setRebufferingMode(int modeId) {
    }

    public void setRebufferingSize(int size) {
    }

    @Override
    public void setEventsListener(IndexChecker listener) {
        // Duplicates are not checked: a listener added twice is called twice for each event.
        eventListeners.add(listener);
    }

    public void setSegmentInfoListener(StateChecker segmentInfoListener) {
    }

    public int getBitratesSwitchesUp() {
        return 0;
    }

    public int getBitratesSwitchesDown() {
        return 0;
    }

    public int getRebuffers() {
        return rebuffers;
    }

    public double getRebufferingTime() {
        return rebufferingTime;
    }

    public long getFPS() {
        return 0;
    }

    public long getAvgFPS() {
        return 0;
    }

    public double getEncodedFPS() {
        return 0.0d;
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

    @Override
    public String getCurrentSegmentUrl() {
        return null;
    }

    public int getLastHttpErrorCode() {
        return lastHttpErrorCode;
    }

    public int getLastMeasuredBandwidth() {
        return lastMeasuredBandwidth;
    }

    public void setHardwareSeekingProtection(boolean hardwareSeekingProtection) {
    }

    public void setAkamaiAlgorithmValue(int value) {
    }

    public void setForceOMXdecoding(boolean flag) {
    }

    public void setDropFrames(boolean drop) {
    }

    public void setVideoQuality(int value) {
    }

    public void setAvoidAudioOnlyStreams(boolean flag) {
    }

    public void setUseBufferingWhenStarting(boolean flag) {
    }

    public void setHLSStartingAlgorithm(int value) {
    }

    public void setNetSessionMode(int netSessionMode) {
    }

    public void setForceFormatChange(boolean forceFormatChange) {
    }

    public void setLogEnabled(boolean flag) {
        FeatureFlags.setEnabled(flag);
    }

    public void setUseMultiThread(boolean flag) {
    }

    public void setManualSwitching(boolean flag) {
    }

    public void setAvoidIncompatibleVideoProfiles(boolean flag) {
    }

    public void setAvoidIncompatibleVideoResolutions(boolean flag) {
    }

    public long getBytesLoaded() {
        return bytesLoaded;
    }

    /**
     * Runs logcat in dump mode and returns its whole output, one line per separator. An
     * IOException ends the read and returns whatever text was collected up to that point.
     */
    final String getLogLines() {
        String separator = System.getProperty("line.separator");
        StringBuilder log = new StringBuilder();
        BufferedReader reader = null;
        try {
            // The filter asks for AndroidRuntime at error level and AkamaiPlayer at verbose level,
            // and silences all other tags.
            reader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec(new String[]{"logcat", "-d", "AndroidRuntime:E AkamaiPlayer:V *:S"}).getInputStream()));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                log.append(line).append(separator);
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        } catch (IOException e2) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e3) {
                }
            }
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
        return log.toString();
    }

    public void setDebugUrl(String debugUrl2) {
        debugUrl = debugUrl2;
    }

    public void setDebugingActive(Boolean value) {
        debugging = value;
    }

    @Override
    public void setLicense(String value) {
        // A null license is ignored, and the earlier license stays. setUrl verifies the license
        // again in any case.
        if (value != null) {
            license = value;
            licenseValid = licenseVerifier.verifyLicense(value);
        }
    }

    @Override
    public String getLicensePackageName() {
        return licenseVerifier.packageName;
    }

    @Override
    public Date getLicenseExpirationDate() {
        return licenseVerifier.expirationDate;
    }

    public String getVersionDescription() {
        return "Java Lib Version: 5.1.3";
    }

    public void setDropWrongTimestampPacketsMode(int mode) {
    }

    public void setDefaultAudioConfig(int language, int type) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is set before stop() releases the player.
        destroyed = true;
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unconsumed, so they pass to the views below.
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder2, int format, int w, int h) {
        // Event 12 is sent only when the size actually changes, not on every callback.
        if (surfaceWidth != w || surfaceHeight != h) {
            surfaceWidth = w;
            surfaceHeight = h;
            notifyEvent(12);
        }
        // This uses the same lock as startPreparing. A start deferred for lack of a surface is
        // posted here after 200 ms and cleared so that it runs once.
        synchronized (this) {
            if (pendingSurfaceStart) {
                pendingSurfaceStart = false;
                uiHandler.postDelayed(positionRunnable, 200L);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        new StringBuilder().append("onVideoSizeChanged called: width(").append(width).append("), height(").append(height).append(")");
        // A zero dimension is ignored, and the previous size and flags are kept.
        if (width == 0 || height == 0) {
            new StringBuilder().append("invalid video width(").append(width).append(") or height(").append(height).append(")");
            return;
        }
        // This applies the size from before this callback. The new size reaches the holder through
        // setFullScreenMode, whose layout change makes onMeasure call setFixedSize with the
        // measured size.
        if (!(videoWidth == 0 || videoHeight == 0)) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }
        new StringBuilder().append("Video Widht: ").append(width).append(" Video Height: ").append(height);
        videoSizeKnown = true;
        videoWidth = width;
        videoHeight = height;
        setFullScreenMode(fullScreenMode);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();
        if (!(videoWidth == 0 || videoHeight == 0)) {
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Starting video from onPrepared - ").append(videoSizeKnown);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Duration: ").append(mediaPlayer.getDuration());
        surfaceHolder.setFixedSize(videoWidth, videoHeight);
        // Playback starts as soon as the player is prepared, with no separate play call. Play
        // start is reported later, from onInfo.
        mediaPlayer.start();
        if (pendingSeekSeconds != -1) {
            // The pending seek is applied after start, and its seconds are converted to
            // milliseconds.
            mediaPlayer.seekTo(pendingSeekSeconds * 1000);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // 1, 100 and 200 are MediaPlayer's unknown, server-died and
        // not-valid-for-progressive-playback errors. Each one is sent as event 3. Returning false
        // makes MediaPlayer also call onCompletion, which reports the end only if play start was
        // already reported.
        switch (what) {
            case 1:
                notifyEvent(3);
                break;
            case 100:
                notifyEvent(3);
                break;
            case 200:
                notifyEvent(3);
                break;
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        String info = "";
        switch (what) {
            // MEDIA_INFO_UNKNOWN returns at once and is marked handled.
            case 1:
                return true;
            // Rendering start and end of buffering (702) both end a buffering report with event 5
            // and call onPlaybackStarted. Start of buffering (701) sends no event.
            case 3:
                info = "Media Info rendering start";
                notifyEvent(5);
                onPlaybackStarted();
                break;
            case 700:
                info = "Video track lagging";
                break;
            case 701:
                info = "Start Buffering";
                break;
            case 702:
                info = "End Buffering";
                notifyEvent(5);
                onPlaybackStarted();
                break;
            case 800:
                info = "Bad interleaving";
                break;
            case 801:
                info = "Media not seekable";
                break;
            case 802:
                info = "Metadata update";
                break;
            default:
                info = "Unknown";
                break;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("MediaPlayerEvent: ").append(info).append(" Code: ").append(what);
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end is reported at most once per URL. seekTo and setUrl clear playbackCompleted, so
        // the next end is reported again.
        if (preparedReported && !playbackCompleted) {
            playbackCompleted = true;
            notifyEvent(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the size the parent offers, or the video size when the parent
        // leaves the size unspecified.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (fullScreenMode == 2) {
            if (videoWidth > 0 && videoHeight > 0) {
                // Cross-multiplying compares the two aspect ratios without division. Example: a
                // 1280x720 video with 1080x1920 of space gives 1280·1920 > 720·1080, so height
                // becomes 720·1080/1280 = 607 (truncated) and the width stays 1080.
                if (videoWidth * height > videoHeight * width) {
                    height = (videoHeight * width) / videoWidth;
                } else if (videoWidth * height < videoHeight * width) {
                    width = (videoWidth * height) / videoHeight;
                }
            }
        } else if (fullScreenMode == 1) {
            width = videoWidth;
            height = videoHeight;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Setting size: ").append(width).append('x').append(height);
        setMeasuredDimension(width, height);
        // The holder buffer follows the measured size, so the video is scaled to fit the view.
        surfaceHolder.setFixedSize(width, height);
    }

    final boolean notifyEvent(int id) {
        if (analyticsReporter != null) {
            // Only ids 1, 2, 3, 4, 5, 7 and 11 reach analytics. Any other id goes only to the
            // message handler and the listeners, and the method returns true in every case.
            switch (id) {
                case 1:
                    analyticsReporter.reportEvent(AnalyticsEventType.Play_End_Detected.toString());
                    break;
                case 2:
                    // A play start reported during a seek is skipped entirely. Because
                    // onPlaybackStarted still marks preparedReported, that URL then sends no play
                    // start.
                    if (!seeking && !inSeekOperation) {
                        analyticsReporter.setListener(analyticsListener);
                        // Caller parameters are sent first, then the SDK configuration's extra
                        // parameters with their placeholders resolved against the context and the
                        // feed.
                        if (analyticsParams != null) {
                            for (Map.Entry<String, String> e : analyticsParams.entrySet()) {
                                analyticsReporter.setData(e.getKey().toString(), e.getValue().toString());
                            }
                        }
                        Hashtable<String, String> configParams = SdkConfig.getInstance().extraParams;
                        if (configParams != null) {
                            for (Map.Entry<String, String> e2 : configParams.entrySet()) {
                                String key = e2.getKey();
                                SdkConfig.getInstance();
                                analyticsReporter.setData(key, SdkConfig.resolvePlaceholders(context, feed, e2.getValue().toString()));
                            }
                        }
                        // deliveryType is "O" when isLive is set and "L" otherwise.
                        analyticsReporter.setData("deliveryType", isLive ? "O" : "L");
                        analyticsReporter.reportPlayStart();
                        break;
                    }
                    break;
                case 3:
                    analyticsReporter.reportError(AnalyticsErrorType.Stream_Not_Found.toString());
                    break;
                case 4:
                    analyticsReporter.reportBufferingStart();
                    break;
                case 5:
                    analyticsReporter.reportBufferingEnd();
                    break;
                case 7:
                    analyticsReporter.reportBitrateChange((int) getCurrentBitrate());
                    break;
                case 11:
                    analyticsReporter.reportFullScreen(fullScreenMode != 1);
                    break;
            }
        }
        if (progressBarControl != null) {
            messageHandler.sendEmptyMessage(id);
        }
        for (int i = 0; i < eventListeners.size(); i++) {
            // Listeners are called in the order they were registered, after analytics and the
            // handler.
            eventListeners.get(i).isReadyAt(id);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferingPercentage = percent;
    }

    public void setMediaAnalyticsConfigUrl(String url) {
        // Each call replaces the reporter. Default entries are added only for keys that are
        // missing, so values set earlier through setMediaAnalyticsData are kept.
        analyticsReporter = new AnalyticsReporter(context, url);
        if (analyticsParams == null) {
            analyticsParams = new Hashtable<>();
        }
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
            analyticsParams = new Hashtable<>();
        }
        // A null key or value is skipped because Hashtable rejects nulls. put replaces any earlier
        // value for the same key. The parameters are sent to analytics at the next play start.
        if (key != null && value != null) {
            if (analyticsParams.contains(key)) {
                analyticsParams.remove(key);
            }
            analyticsParams.put(key, value);
        }
    }

    public void setMediaAnalyticsViewerDiagnosticsId(String value) {
        AnalyticsReporter.setViewerDiagnosticsId(value);
    }

    public void setMediaAnalyticsViewerId(String value) {
        AnalyticsReporter.setViewerId(value);
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public MediaFeed getFeed() {
        return feed;
    }

    public int getLastErrorCode() {
        // 403 maps to 3, and any other code from 400 to 599 maps to 2. Everything else, including
        // 0 when no HTTP error occurred, maps to 1. For example, 404 gives 2.
        int resultCode = getLastHttpErrorCode();
        if (resultCode == 403) {
            return 3;
        }
        if (resultCode >= 400 && resultCode < 600) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Clearing the flag lets pause work again. Event 5 closes the buffering report that seekTo
        // opened with event 4.
        seeking = false;
        notifyEvent(5);
    }

    final void reportServerData() {
        // The stream may now come from another server; its address is resolved again.
        new PreparingThread(this).start();
    }

    final void onPlaybackStarted() {
        // The duration is stored in whole seconds. This dereferences mediaPlayer, so it runs only
        // from player callbacks while the player exists.
        duration = mediaPlayer.getDuration() / 1000;
        if (!preparedReported) {
            notifyEvent(2);
            preparedReported = true;
        }
    }

    @Override
    public int[] getLocationOnScreen() {
        try {
            // A new array is returned on each call. If the platform call throws, {0, 0} is
            // returned instead.
            int[] outLocation = new int[2];
            super.getLocationOnScreen(outLocation);
            return outLocation;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("getLocationOnScreen: ").append(e.getMessage());
            return new int[2];
        }
    }

    public void setInitialSeekingPosition(int position) {
    }

    public long getLastPTS() {
        return 0;
    }
}
