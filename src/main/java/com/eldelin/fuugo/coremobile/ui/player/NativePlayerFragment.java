/*
 * Plays items in a VideoView inside the live screen. A play request resets the player and asks the
 * screen to authorize the item. Once authorized, playItem either hands the item to the front end
 * controller, which resolves the stream and calls startPlayback back, or starts the item's
 * default-quality URL directly. startPlayback posts to mainHandler, where showVideo sets the URI,
 * seeks, starts and marks started. Errors and position polling are posted to pollHandler, which
 * resetPlayer and onDestroyView empty.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.player.api.PlayerLifecycle;
import com.eldelin.fuugo.ui.ids.SetUserAgentTask;

import java.util.Vector;

/**
 * Plays the live screen's items in the platform's VideoView: each item is authorized first, then
 * its stream comes from the front end when the screen gave one, else from the item's own URL.
 */
@Deprecated
public final class NativePlayerFragment extends BasePlayerFragment implements com.eldelin.fuugo.player.api.PlayerHost {
    /**
     * Set by the screen once it has set a new fragment up.
     */
    public boolean configured = false;
    VideoView videoView;
    View bufferingView;
    TextView bufferingText;
    /**
     * The same object as controls, assigned in onViewCreated; showVideo clears its message line
     * for each new video.
     */
    PlayerControl errorView;
    /**
     * Carries both the error posts and the position polling, so removeCallbacksAndMessages(null)
     * on it drops both together.
     */
    final Handler pollHandler = new Handler();
    /**
     * A Handler built without a Looper binds to the thread that creates the fragment;
     * startPlayback and setUserAgent use it to move the front end's calls there.
     */
    private final Handler mainHandler = new Handler();
    /**
     * While this is null, items play from their own default-quality URL and no stream resolution
     * takes place.
     */
    private PlayerController frontend = null;

    public static NativePlayerFragment newInstance() {
        return new NativePlayerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the video view, the loading root and the text view that are
        // looked up by id below.
        final ViewGroup view = (ViewGroup) inflater.inflate(LayoutIds.fragment_media_player, container, false);
        videoView = (VideoView) view.findViewById(ViewIds.video_frame_videoview);
        bufferingView = view.findViewById(ViewIds.video_frame_loading_screen_root);
        bufferingText = (TextView) view.findViewById(ViewIds.video_frame_textview);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                ((PlayerEventListener) getActivity()).onPlayerPrepared();
                // Both the activity, which must implement PlayerEventListener, and the screen's
                // callbacks are told that the item is ready.
                authManager.onItemReady(currentItem);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The reset comes first, so polling is stopped and started is false before the
                // screen decides what to play next.
                resetPlayer();
                authManager.onItemCompleted(currentItem);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true tells MediaPlayer that the error is handled, so the completion
                // listener is not called as well. The message is shown later through the posted
                // runnable.
                pollHandler.post(new PlaybackErrorRunnable(NativePlayerFragment.this, getString(R.string.unable_to_play)));
                return true;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayerTouched();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // controls exists only after the base class's onViewCreated, so the alias can be taken
        // only after the super call.
        errorView = controls;
    }

    @Override
    public void setPlaybackListener(PlayerController playbackListener) {
        this.frontend = playbackListener;
    }

    @Override
    protected void requestPlayback(MediaItem item) {
        // Any previous video is stopped before authorization, so a refused item leaves nothing
        // playing.
        resetPlayer();
        authManager.authorizeItem(item, new AuthorizationCallback(this, item));
    }

    @Override
    protected void checkStatusAndStartPlayback(Section section, MediaItem item, Vector<MediaItem> playlist) {
        // The front end receives the playlist even when item is null and nothing is requested.
        if (frontend != null) {
            frontend.setPlaylist(playlist);
        }
        if (item != null) {
            requestPlayback(item);
        }
    }

    /**
     * An authorized item: the front end resolves its stream and calls startPlayback.
     */
    void playItem(MediaItem item) {
        currentItem = item;
        if (frontend != null) {
            // Registers this fragment to receive startPlayback; onDestroyView removes the
            // registration.
            frontend.addListener(this);
            frontend.setMediaItem(item);
        } else {
            // Without a front end the item starts at position 0 from its default quality.
            startPlayback(item, Uri.parse(item.getDefaultQuality().url), 0L, null);
        }
    }

    /**
     * Access was refused: nothing plays, and the screen tells the user why.
     */
    void handleAuthorization(AccessStatus status, MediaItem item) {
        new StringBuilder("handleAuthorization() - ").append(status).append(", ").append(item);
        // A refusal clears the buffering view, stops polling and leaves started false, so the
        // controls show nothing as playing.
        resetPlayer();
    }

    /**
     * The front end calls from its own thread: the video is set on the main thread.
     */
    @Override
    public void startPlayback(final MediaItem item, final Uri uri, final long position, final PlayerLifecycle callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showVideo(item, uri, position, callback);
            }
        });
    }

    private void showVideo(MediaItem item, Uri uri, long position, PlayerLifecycle callback) {
        currentItem = item;
        // An empty string hides the message line, so an error from the previous item disappears.
        errorView.showMessage("");
        bufferingView.setVisibility(View.VISIBLE);
        // Each video gets a new info listener that carries that video's lifecycle callback.
        videoView.setOnInfoListener(new BufferingInfoListener(this, callback));
        videoView.setVideoURI(uri);
        // Only a positive position seeks; 0 and negative values start from the beginning.
        if (position > 0) {
            videoView.seekTo((int) position);
        }
        videoView.start();
        // started becomes true as soon as start is called, before the first frame renders.
        started = true;
        refreshControls();
    }

    @Override
    public void setUserAgent(String userAgent) {
        mainHandler.post(new SetUserAgentTask(this, userAgent));
    }

    @Override
    public boolean isActive() {
        // The fragment counts as active only while it is resumed.
        return isResumed();
    }

    /**
     * The first frame shows: the position is reported from now on.
     */
    void onRenderingStarted() {
        authManager.onPlaybackStarted();
        // Anything already pending on pollHandler is dropped before the poll starts, so only one
        // poll chain runs.
        pollHandler.removeCallbacksAndMessages(null);
        pollHandler.post(new PositionPollRunnable(this, (byte) 0));
    }

    void updatePlaybackState() {
        // Brings started back in line with the VideoView, for example false after a pause.
        started = videoView.isPlaying();
    }

    void resetPlayer() {
        // Polling stops before the video does, so no poll reads a stopped player. The controls are
        // then refreshed with started false.
        pollHandler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        bufferingView.setVisibility(View.GONE);
        started = false;
        refreshControls();
    }

    @Override
    public void pausePlayback() {
        videoView.pause();
    }

    @Override
    public void resumePlayback() {
        videoView.start();
    }

    @Override
    public void stopPlayback() {
        resetPlayer();
    }

    @Override
    protected boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    protected void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
    }

    @Override
    protected int getPlaybackPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    protected void playFrom(MediaItem item, long position) {
        // With a front end the stream is resolved again for the new position. Otherwise the
        // default-quality URL starts at that position through the same main-thread path.
        if (frontend != null) {
            currentItem = item;
            frontend.playAt(item, position);
        } else {
            startPlayback(item, Uri.parse(item.getDefaultQuality().url), position, null);
        }
    }

    @Override
    protected void seekTo(long position) {
        videoView.seekTo((int) position);
    }

    @Override
    public void onDestroyView() {
        // Polling stops and the front end registration is removed before the base class releases
        // the controls.
        pollHandler.removeCallbacksAndMessages(null);
        if (frontend != null) {
            frontend.removeListener(this);
        }
        super.onDestroyView();
    }
}
