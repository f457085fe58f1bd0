/*
 * Plays media items in a view taken from a VideoPlayerContainer, sending each request through
 * authorization before a stream URI reaches the player. requestPlayback and
 * checkStatusAndStartPlayback first stop the player or hand the playlist to the attached
 * controller. Both then call startPlayback(item), which shows the loading screen and passes the
 * item to authManager with an AkamaiAuthListener built from this fragment. The player's events
 * arrive in isReadyAt, which turns each event code into a message number on handler. startOffset
 * is set on each start or jump and feeds the position that getPlaybackPosition reports.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.akamai.media.IndexChecker;
import com.akamai.media.PlayerControl;
import com.akamai.media.VideoPlayerContainer;
import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.player.api.PlayerHost;
import com.eldelin.fuugo.player.api.PlayerLifecycle;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.SeekMode;

import java.util.Vector;

@Deprecated
public final class AkamaiPlayerFragment extends BasePlayerFragment implements IndexChecker, PlayerHost {

    /* package */ PlayerControl videoPlayer;

    /* package */ View loadingScreen;
    private VideoPlayerContainer playerContainer;
    /* package */ PlayerController playbackListener = null;

    /**
     * Receives the message numbers posted by isReadyAt; created in onCreateView.
     */
    private Handler handler;

    /**
     * Created in the constructor with no looper argument, so it posts to the looper of the thread
     * that built the fragment; startPlayback and setUserAgent queue their work on it.
     */
    private Handler mainHandler;

    /**
     * Start position of the current stream, set by startPlayback and playFrom; getPlaybackPosition
     * adds it or subtracts it for DRM streams.
     */
    private long startOffset = 0;

    /**
     * Set by startPlayback(item) and cleared in onPause; isActive reports it.
     */
    private boolean playbackRequested = false;
    /**
     * Set to true by markPlaybackFinished.
     */
    boolean finished = false;

    /**
     * Player time position saved by onPause when the player was playing or paused.
     */
    private int savedPosition = 0;
    /**
     * Set together with savedPosition in onPause and cleared in onResume.
     */
    private boolean wasPlaying = false;

    public static AkamaiPlayerFragment newInstance() {
        return new AkamaiPlayerFragment();
    }

    public AkamaiPlayerFragment() {
        this.mainHandler = new Handler();
    }

    /**
     * With a controller attached, the item goes to it. Otherwise the item starts at offset 0 from
     * its default-quality URL, with no lifecycle callback.
     */
    void playItem(MediaItem item) {
        if (playbackListener != null) {
            playbackListener.setMediaItem(item);
        } else {
            startPlayback(item, Uri.parse(item.getDefaultQuality().url), 0L, null);
        }
    }

    /**
     * Reports completion to authManager before marking the item finished, then hides the loading
     * screen and redraws the controls.
     */
    void markPlaybackFinished() {
        this.authManager.onItemCompleted(currentItem);
        this.finished = true;
        this.loadingScreen.setVisibility(View.GONE);
        refreshControls();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_akamai_player, container, false);

        this.loadingScreen = view.findViewById(ViewIds.video_frame_loading_screen_root);
        this.playerContainer = (VideoPlayerContainer) view.findViewById(ViewIds.video_frame_videoview);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String pref = preferences.getString("akamai_decoding_mode", "native_basic");
        // The decoding mode comes from the default shared preferences and falls back to
        // native_basic. Each known value maps to a container mode number, and any other string
        // gets 10.
        if (pref.equals("software")) {
            this.playerContainer.setMode(1);
        } else if (pref.equals("hardware")) {
            this.playerContainer.setMode(2);
        } else if (pref.equals("hardware_advanced")) {
            this.playerContainer.setMode(3);
        } else if (pref.equals("native_basic")) {
            this.playerContainer.setMode(4);
        } else {
            this.playerContainer.setMode(10);
        }


        this.videoPlayer = playerContainer.getVideoPlayer();

        // The license comes from a string resource and is set before the events listener is
        // attached.
        String content = getString(R.string.akamai_player_license);
        this.videoPlayer.setLicense(content);

        new StringBuilder("License package: ").append(videoPlayer.getLicensePackageName());
        new StringBuilder("License expiration date: ").append(videoPlayer.getLicenseExpirationDate());

        // The handler must exist before the events listener is set, because isReadyAt(int) sends messages
        // through it.
        handler = new PlayerEventHandler(this, (byte) 0);
        videoPlayer.setEventsListener(this);

        // A touch-down anywhere on the view reaches onPlayerTouched through PlayerTouchListener.
        view.setOnTouchListener(new PlayerTouchListener(this));
        return view;
    }

    @Override
    public final void setPlaybackListener(PlayerController listener) {
        this.playbackListener = listener;
    }

    /**
     * Unlike checkStatusAndStartPlayback, this leaves the controller's playlist unchanged.
     */
    @Override
    protected final void requestPlayback(MediaItem item) {
        new StringBuilder("requestPlayback() - ").append(item);

        // Stops the player, as stopPlayback does, before authorizing the new item.
        this.videoPlayer.stop();

        startPlayback(item);
    }

    @Override
    protected final void checkStatusAndStartPlayback(Section driver, MediaItem item, Vector<MediaItem> playlist) {
        new StringBuilder("checkStatusAndStartPlayback() - ").append(item);

        // The playlist goes to the controller only when one is attached; authorization starts
        // either way.
        if (playbackListener != null) {
            this.playbackListener.setPlaylist(playlist);
        }

        startPlayback(item);
    }

    /**
     * Marks playback as requested before authorization finishes, so isActive is already true while
     * the item waits for access.
     */
    private void startPlayback(MediaItem item) {
        playbackRequested = true;

        this.loadingScreen.setVisibility(View.VISIBLE);

        this.authManager.authorizeItem(item, new AkamaiAuthListener(this, item));
    }

    @Override
    public final boolean isActive() {
        return playbackRequested;
    }

    /**
     * Records the start position, then posts UriResolvedRunnable to mainHandler so the URI is
     * handled on the fragment's looper thread and not on the caller's thread.
     */
    @Override
    public final void startPlayback(MediaItem item, Uri uri, long startPosition, PlayerLifecycle callback) {
        new StringBuilder("onUriResolved() - ").append(item);
        this.startOffset = startPosition;
        mainHandler.post(new UriResolvedRunnable(this, uri));
    }

    @Override
    public final void setUserAgent(String userAgent) {
        // Posted through mainHandler in the same way as startPlayback.
        this.mainHandler.post(new SetUserAgentRunnable(this, userAgent));
    }

    /**
     * Maps player event codes to handler messages: 0 to 5 (position update), 1 to 0 (finished), 2
     * to 1 (start playing), 3 to 2 (error), 4 to 3 and 5 to 4 (rebuffering start and end). Codes 6
     * to 12 only get a label and send nothing. For example, an error event 3 queues message 2. The
     * method returns true for every code.
     */
    @Override
    public final boolean isReadyAt(int eventType) {
        String msg = "Unknown";

        switch (eventType) {
            case 0:
                msg = "PLAYER_EVENT_TYPE_POSITION_UPDATE";
                this.handler.sendEmptyMessage(5);
                break;
            case 1:
                msg = "PLAYER_EVENT_TYPE_FINISHED";
                this.handler.sendEmptyMessage(0);
                break;
            case 2:
                msg = "PLAYER_EVENT_TYPE_START_PLAYING";
                this.handler.sendEmptyMessage(1);
                break;
            case 3:
                msg = "PLAYER_EVENT_TYPE_ERROR";
                this.handler.sendEmptyMessage(2);
                break;
            case 4:
                msg = "PLAYER_EVENT_TYPE_START_REBUFFERING";
                this.handler.sendEmptyMessage(3);
                break;
            case 5:
                msg = "PLAYER_EVENT_TYPE_END_REBUFFERING";
                this.handler.sendEmptyMessage(4);
                break;
            case 6:
                msg = "PLAYER_EVENT_TYPE_SWITCH_REQUESTED";
                break;
            case 7:
                msg = "PLAYER_EVENT_TYPE_SWITCH";
                break;
            case 8:
                msg = "PLAYER_EVENT_TYPE_LOADING";
                break;
            case 11:
                msg = "PLAYER_EVENT_TYPE_FULLSCREEN_MODE_CHANGE";
                break;
            case 12:
                msg = "PLAYER_EVENT_TYPE_SIZE_CHANGE";
                break;
        }

        new StringBuilder("onPlayerEvent() - ").append(msg).append(", ").append(eventType);
        return true;
    }

    @Override
    public final boolean isLoadedAt(int eventType) {
        // Code 10, the seek-success event by its label, is the only one singled out; every code
        // returns true.
        if (eventType == 10) {
            new StringBuilder("onPlayerExtendedEvent() - PLAYER_EXTENDED_EVENT_SEEKING_SUCCEDEED (").append(eventType).append(")");
        }
        return true;
    }

    @Override
    public final void pausePlayback() {
    }

    @Override
    public final void resumePlayback() {
    }

    @Override
    public final void stopPlayback() {
        this.videoPlayer.stop();
    }

    @Override
    protected final boolean isPlaying() {
        return this.videoPlayer.isPlaying();
    }

    @Override
    protected final void togglePlayback() {
        // Resumes only when the player is paused. In any other state it calls pause.
        if (this.videoPlayer.isPaused()) {
            this.videoPlayer.resume();
        } else {
            this.videoPlayer.pause();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        new StringBuilder("onStart() - ").append(this);

        if (playbackListener != null) {
            this.playbackListener.addListener(this);
        }
    }

    @Override
    public final void onPause() {
        // The position is recorded only if the player was playing or paused. The player is always
        // stopped before the superclass pause, and playbackRequested is cleared so isActive
        // reports false.
        if (this.videoPlayer.isPlaying() || this.videoPlayer.isPaused()) {
            this.savedPosition = this.videoPlayer.getTimePosition();
            this.wasPlaying = true;
        }

        this.videoPlayer.stop();
        super.onPause();

        this.playbackRequested = false;
    }

    @Override
    public final void onResume() {
        if (wasPlaying) {
            wasPlaying = false;
        }
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Stops and then closes the player before the superclass teardown.
        this.videoPlayer.stop();
        this.videoPlayer.close();

        super.onDestroy();
    }

    /**
     * Returns the player time in milliseconds, adjusted by startOffset for DRM streams. Live DRM
     * returns drm.duration minus startOffset without asking the player. Non-native seek mode adds
     * startOffset, except on API 19 release 4.4.3. Example: player at 30000 with startOffset
     * 600000 in non-native mode on another release gives 630000. Streams without DRM, and the case
     * with no current item, use the raw player time.
     */
    @Override
    protected final int getPlaybackPosition() {
        int position = 0;

        if (currentItem != null) {
            QualityUrl url = currentItem.getDefaultQuality();
            if (url.hasDrm()) {
                if (url.drm.live) {
                    position = (int) url.drm.duration - (int)startOffset;
                } else {
                    if (url.drm.seekMode == SeekMode.NATIVE) {
                        position = (int) this.videoPlayer.getTimePositionMS();
                    } else {
                        // no start offset is added on Android 4.4.3
                        if (Build.VERSION.SDK_INT == 19 && Build.VERSION.RELEASE.equals("4.4.3")) {
                            position = (int) this.videoPlayer.getTimePositionMS();
                        } else {
                            position = (int) this.videoPlayer.getTimePositionMS() + (int) startOffset;
                        }
                    }
                }
            } else {
                position = (int) this.videoPlayer.getTimePositionMS();
            }
        } else {
            position = (int) this.videoPlayer.getTimePositionMS();
        }

        return position;
    }

    @Override
    protected final void playFrom(MediaItem item, long position) {
        // Acts only when a controller is attached. It shows the loading screen, stops the player,
        // and stores position as startOffset before asking the controller to play the item there.
        if (playbackListener != null) {
            new StringBuilder("... duration: ").append(item.getDefaultQuality().drm.duration);
            new StringBuilder("... MediaPlayer position: ").append(this.videoPlayer.getTimePositionMS());
            this.loadingScreen.setVisibility(View.VISIBLE);

            this.videoPlayer.stop();

            startOffset = position;
            playbackListener.playAt(item, position);
        }
    }

    @Override
    protected final void seekTo(long value) {
        this.loadingScreen.setVisibility(View.VISIBLE);
        // The value is cast to int and divided by 1000 before the call, so 90000 becomes 90.
        this.videoPlayer.seekTo((int) value / 1000);
    }
}
