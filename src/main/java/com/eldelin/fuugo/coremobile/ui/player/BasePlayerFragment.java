/*
 * Base for the live screens' player fragments. It stores the playlist, current item, section,
 * curtains and settings, inflates a PlayerControl over the subclass's view, and turns the screen's
 * requests into calls on the abstract playback hooks that each subclass implements. play,
 * seekToPosition and refreshView go through requestPlayback. checkStatusAndPlay goes through
 * checkStatusAndStartPlayback, which is held back while autoplay is off until releasePlayer is
 * called. Section, curtains and settings that arrive before the view exists wait in fields and are
 * applied in onViewCreated, which is why most setters check controls for null.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.social.api.auth.AuthSession;

import java.util.Vector;

/**
 * What the player fragments of the live screens share: the screen they report to, the playlist and
 * its current item, and the controls over the video. A play request waits while autoplay is off,
 * until the player is released.
 */
@Deprecated
public abstract class BasePlayerFragment extends Fragment implements PlayerHost {
    /**
     * The hosting activity, cast in onAttach; an activity that does not implement
     * PlayerViewCallbacks fails there with a ClassCastException.
     */
    PlayerViewCallbacks authManager;
    MediaItem currentItem;
    /**
     * Searched by MediaItem.getIndex in findItem; setPlaylist, playWithQueue and
     * checkStatusAndPlay store the caller's vector itself rather than a copy.
     */
    Vector<MediaItem> playlist = new Vector<MediaItem>();
    PlayerControl controls;
    private PlayerSettings settings = new PlayerSettings();
    private CurtainLayers curtains;
    private Section section;
    /**
     * Read only when checkStatusAndPlay runs, so changing it does not affect a request that is
     * already held or already started.
     */
    private boolean autoplay = true;
    /**
     * True while a checkStatusAndPlay request is waiting for releasePlayer because autoplay was
     * off.
     */
    private boolean held = false;
    /**
     * Set and cleared by the subclasses as playback begins and stops; read by hasPlaybackStarted.
     */
    boolean started = false;

    protected abstract void requestPlayback(MediaItem item);

    protected abstract void checkStatusAndStartPlayback(Section section, MediaItem item, Vector<MediaItem> playlist);

    protected abstract boolean isPlaying();

    protected abstract void togglePlayback();

    protected abstract int getPlaybackPosition();

    protected abstract void playFrom(MediaItem item, long position);

    protected abstract void seekTo(long position);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the callbacks object that selectItem, showTip, showMessage and
        // the other control callbacks report to.
        authManager = (PlayerViewCallbacks) activity;
    }

    /**
     * Puts the controls over the fragment's video frame.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root returned by the subclass's onCreateView must be a ViewGroup, since the controls
        // are added to it as a child. The lines after this replay the curtains, section and
        // settings that may have been set before the view existed.
        controls = PlayerControl.inflate((ViewGroup) view, new ControlCallbacks());
        controls.setCurtains(curtains);
        controls.setSection(section);
        controls.setVisibility(settings.showControls ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Removes the controls' progress posts so their Handler stops calling into a view that is
        // being destroyed.
        controls.release();
        super.onDestroyView();
    }

    @Override
    public void play(MediaItem item) {
        // The item is recorded before the subclass request, so callbacks that arrive later, such
        // as prepared or completed, refer to it.
        currentItem = item;
        requestPlayback(item);
    }

    @Override
    public void checkStatusAndPlay(Section section, MediaItem item, Vector<MediaItem> playlist) {
        this.section = section;
        this.playlist = playlist;
        this.currentItem = item;
        if (controls != null) {
            controls.setSection(section);
        }
        // With autoplay off the request is only stored. Example: after setAutoplay(false),
        // checkStatusAndPlay(s, a, list) starts nothing. releasePlayer() then calls
        // checkStatusAndStartPlayback(s, currentItem, list) once and clears held, so a second
        // releasePlayer does nothing. If play(b) ran in between, the request resumes with b.
        held = !autoplay;
        if (!held) {
            checkStatusAndStartPlayback(section, item, playlist);
        }
    }

    @Override
    public void releasePlayer() {
        if (held) {
            held = false;
            checkStatusAndStartPlayback(section, currentItem, playlist);
        }
    }

    @Override
    public void setPlaylist(Vector<MediaItem> items) {
        playlist = items;
    }

    @Override
    public void playWithQueue(MediaItem item, Vector<MediaItem> queue) {
        playlist = queue;
        // A null item only swaps the queue; nothing new plays.
        if (item != null) {
            play(item);
        }
    }

    /**
     * Plays the playlist's item with the given index.
     */
    @Override
    public void seekToPosition(int value) {
        final MediaItem item = findItem(value);
        if (item != null) {
            play(item);
        }
    }

    /**
     * Linear scan that returns the first item whose index equals the argument, or null when none
     * matches, including for an empty playlist. Callers pass Content.getPosition values, so the
     * section's positions and the playlist's indices must use the same numbering.
     */
    final MediaItem findItem(int index) {
        for (MediaItem item : playlist) {
            if (item.getIndex() == index) {
                return item;
            }
        }
        return null;
    }

    /**
     * Plays the current item again, as after a sign-in.
     */
    @Override
    public void refreshView() {
        if (currentItem != null) {
            play(currentItem);
        }
    }

    @Override
    public void showControls() {
        setControlsVisible(true);
    }

    @Override
    public void hideControls() {
        setControlsVisible(false);
    }

    @Override
    public void setControlsVisible(boolean visible) {
        if (controls != null) {
            controls.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSettings(PlayerSettings settings) {
        this.settings = settings;
        setControlsVisible(settings.showControls);
    }

    @Override
    public void setCurtains(CurtainLayers layers) {
        curtains = layers;
        if (controls != null) {
            controls.setCurtains(layers);
        }
    }

    @Override
    public void setController(PlayerControlCallbacks controller) {
        controls.callbacks = controller;
    }

    /**
     * Playback has the screen to itself: it started, and the controls are hidden.
     */
    @Override
    public boolean hasPlaybackStarted() {
        // Example: once started is true, visible controls make this false and hidden controls make
        // it true. Before onViewCreated there are no controls, so started alone decides.
        return started && (controls == null || controls.isHidden());
    }

    @Override
    public Section getSection() {
        return section;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    @Override
    public void showLoading() {
        if (controls != null) {
            controls.showMessage(getString(R.string.loading));
        }
    }

    void refreshControls() {
        if (controls != null) {
            controls.refresh(currentItem);
        }
    }

    void onPlayerTouched() {
        // Flips the controls between VISIBLE and GONE. It is reached from a click on the view,
        // after onViewCreated has set controls.
        setControlsVisible(controls.getVisibility() != View.VISIBLE);
    }

    /**
     * The controls' calls, answered by this fragment and its screen.
     */
    private final class ControlCallbacks implements PlayerControlCallbacks {
        @Override
        public int getPosition() {
            return getPlaybackPosition();
        }

        @Override
        public boolean isPlaying() {
            return BasePlayerFragment.this.isPlaying();
        }

        @Override
        public void setTouchArea(int width, int height, int actionBarHeight) {
            // The video fills the fragment, so nothing is sized from the touch area.
        }

        @Override
        public void selectItem(Content item) {
            // The content's position is looked up among the playlist's indices, and the screen,
            // not this fragment, starts the match. A position with no matching item is ignored.
            final MediaItem video = findItem(item.getPosition());
            if (video != null) {
                authManager.startItem(video);
            }
        }

        @Override
        public void queueItem(Content item) {
            // Queuing behaves exactly like selecting.
            selectItem(item);
        }

        @Override
        public void playItem(Content item) {
            // Unlike selectItem, this plays inside this fragment without going through the screen.
            seekToPosition(item.getPosition());
        }

        @Override
        public void refresh() {
            refreshControls();
        }

        @Override
        public void hide() {
            hideControls();
        }

        @Override
        public void showTip(String text) {
            authManager.showTitleText(text);
        }

        @Override
        public void showMessage(String text) {
            authManager.showSubtitleText(text);
        }

        @Override
        public void showSubtitle(String text) {
            authManager.showDescription(text);
        }

        @Override
        public void showInfo(AuthSession session) {
            authManager.showEvent(session);
        }

        @Override
        public void onStopRequested() {
            // Dispatches to the subclass's stopPlayback.
            stopPlayback();
        }

        @Override
        public void resumeFrom(MediaItem item, long position) {
            // The seek bar's release reaches this point and restarts the item from the bar's
            // progress value through the subclass's playFrom.
            playFrom(item, position);
        }

        @Override
        public void playFrom(MediaItem item, long position) {
            // The qualified call is needed: an unqualified playFrom would call this same inner
            // method and recurse.
            BasePlayerFragment.this.playFrom(item, position);
        }

        @Override
        public void onEpgButtonClick() {
            authManager.onEpgButtonClick();
        }
    }
}
