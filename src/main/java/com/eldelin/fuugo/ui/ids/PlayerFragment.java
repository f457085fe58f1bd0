/*
 * Abstract base fragment for players that turns a MediaItem into a playing uri. The host is cast
 * in onActivityCreated and control views are bound in onViewCreated, both needed before play2.
 * play2 resets progress UI for ProgressCapable subclasses, requests audio focus, moves its
 * listener onto the host's resolver for the item and notifies the host; the resolver then gets the
 * item, or without one the default quality url goes straight to startPlayback, which posts a
 * ResolveTask that calls onPlayVideo. One handler carries ResolveTask, ControlsHider and
 * ProgressUpdater, and onPause clears it.
 */
package com.eldelin.fuugo.ui.ids;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.player.api.PlayerLifecycle;
import com.eldelin.fuugo.player.api.QualityUrl;

import java.util.Vector;

/**
 * Base fragment for all playback views.
 */
public abstract class PlayerFragment extends Fragment implements OnAudioFocusChangeListener,
                                                                 PlayerView,
                                                                 com.eldelin.fuugo.player.api.PlayerHost {

    /**
     * Assigned in onActivityCreated, so play2, loadVideos and seekTo need the activity to be
     * created first.
     */
    private PlayerHost host;
    PlayerController resolver;                            // Current playback url resolver
    MediaItem currentVideo;
    protected Uri playbackUri;                            // The uri startPlayback resolved for currentVideo
    View controlsView;
    private ImageButton playButton;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView durationView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler();
    /**
     * Set from startPlayback's seek offset narrowed to int, and reset to 0 by play2 for
     * ProgressCapable players.
     */
    protected int seekPosition = 0;
    private int audioFocusState = -1;

    /**
     * Read by handleBackPressed and by ControlsHider to decide whether to hide the navigation bar.
     */
    boolean fullscreen = false;

    private ControlsHider hideControlsTask = new ControlsHider(this);

    /**
     * While true, ControlsHider reposts itself every 6000 ms instead of hiding the controls.
     */
    boolean keepControlsVisible = false;
    /**
     * Reposts itself every 1000 ms once run; SeekRequest removes it before a backend seek.
     */
    ProgressUpdater progressTask = new ProgressUpdater(this);

    /**
     * Holds every item passed to the last loadVideos call, including ones no resolver accepted.
     */
    private Vector<MediaItem> videos = new Vector<MediaItem>();


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        new StringBuilder("onCreate() - ").append(this);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        try {
            // The cast fails as soon as the activity does not implement PlayerHost; the rethrow
            // keeps the exception type but names the activity in the message.
            host = (PlayerHost) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement PlayerCallback");
        }
    }

    /**
     * Binds the player controls of the fragment's view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        controlsView = view.findViewById(ViewIds.player_control);
        playButton = (ImageButton) view.findViewById(ViewIds.player_control_play_pause_button);
        progressBar = (SeekBar) view.findViewById(ViewIds.player_control_seek_bar);
        currentTimeView = (TextView) view.findViewById(ViewIds.player_control_elapsed_time);
        durationView = (TextView) view.findViewById(ViewIds.player_control_duration);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops every pending post on the shared handler, so control hiding, progress updates and
        // any ResolveTask not yet run are cancelled while paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (resolver != null) {
            resolver.addListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (resolver != null) {
            resolver.removeListener(this);
        }
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final void setUserAgent(String userAgent) {
        handler.post(new SetUserAgentTask(this, userAgent));
    }

    @Override
    public final void loadVideos(Vector<MediaItem> items) {
        new StringBuilder("loadVideos() - ").append(items.size());
        videos.clear();
        // Only items the host can resolve enter the playlist, which goes to the last non-null
        // resolver found; with resolvers for A and C out of A, B, C, C's resolver gets [A, C]. An
        // empty list only clears videos.
        if (!items.isEmpty()) {
            PlayerController r = null;
            Vector<MediaItem> validItems = new Vector<MediaItem>();
            for (MediaItem item : items) {
                PlayerController resolver = host.getResolver(item);
                if (resolver != null) {
                    validItems.add(item);
                    r = resolver;
                }
            }
            if (r != null) {
                r.setPlaylist(validItems);
            }
        }
        videos.addAll(items);
    }


    @Override
    public final void play2(MediaItem video) {
        new StringBuilder("play() - ").append(video);
        this.currentVideo = video;

        // Progress state and time labels are cleared so the previous item's values never show
        // while the new one loads.
        if (this instanceof ProgressCapable) {
            seekPosition = 0;
            progressBar.setProgress(0);
            progressBar.setMax(0);

            durationView.setText("XX:XX:XX");
            durationView.setVisibility(View.INVISIBLE);
            currentTimeView.setText("XX:XX:XX");
            currentTimeView.setVisibility(View.INVISIBLE);
        }

        setBuffering(true);

        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        int result = am.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            new StringBuilder("requestAudioFocus() - granted - ").append(this);
        }

        // Detaches from the previous resolver before replacing it, so that resolver no longer
        // calls back into this fragment.
        if (resolver != null) {
            resolver.removeListener(this);
        }
        resolver = host.getResolver(currentVideo);
        if (resolver != null) {
            resolver.addListener(this);
        }

        host.onPlayRequested(video);

        if (resolver != null) {
            new StringBuilder("resolveUrl() - ").append(resolver);
            resolver.setMediaItem(video);
        } else {
            // No resolver: play the default quality url directly
            QualityUrl qualityUrl = video.getDefaultQuality();
            Uri uri = Uri.parse(qualityUrl.url);
            startPlayback(video, uri, 0, null);
        }
    }

    protected void setBuffering(boolean buffering) {

    }

    @Override
    public final void startPlayback(MediaItem video, Uri uri, long seekOffset, PlayerLifecycle listener) {

        new StringBuilder("onUriResolved() - ").append(video).append(", uri: ").append(uri).append(", seekOffset: ")
                .append(seekOffset);

        this.seekPosition = (int) seekOffset;

        // Posting defers onPlayVideo to the handler's thread after the caller returns; onPause
        // drops it if it has not run yet.
        handler.post(new ResolveTask(this, video, uri, listener, seekOffset));
    }


    protected static boolean shouldUpdateProgress() {
        return false;
    }


    @Override
    public final boolean handleBackPressed() {
        boolean handled = false;

        // In fullscreen the back press is consumed by simulating a tap on the play button;
        // otherwise false lets the host handle it.
        if (fullscreen) {
            playButton.callOnClick();
            handled = true;
        }

        return handled;
    }

    @Override
    public final Fragment asFragment() {
        return this;
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        new StringBuilder("onAudioFocusChange() - ").append(this);
        audioFocusState = focusChange;
    }

    @Override
    public final void seekTo(int offset) {
        // The host decides when to call SeekRequest.onResolved, which performs the seek against
        // the current item.
        host.requestSeek(new SeekRequest(this, offset), offset);
    }

    @Override
    public void onVideoPrepared(MediaItem video) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(this);
        new StringBuilder("onDestroy() - ").append(this);
    }

    public abstract void onPlayVideo(MediaItem newVideo);
}
