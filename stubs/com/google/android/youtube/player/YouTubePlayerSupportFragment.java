// Stand-in for the YouTube Android Player API (not published to any registry): see YouTubePlayer.
// The fragment shows the id of the video loaded in place of the video.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Ignores the developer key and never reports failure, which the real fragment does when the
 * YouTube service is missing.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView view;
    private YouTubePlayer.OnInitializedListener listener;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.listener = listener;
        if (view != null) {
            listener.onInitializationSuccess(this, new Player(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TextView(getActivity());
        view.setTextColor(0xFFFFFFFF);
        if (listener != null) {
            listener.onInitializationSuccess(this, new Player(), false);
        }
        return view;
    }

    private final class Player implements YouTubePlayer {
        private String videoId;
        private int position;

        @Override
        public void loadVideo(String videoId) {
            this.videoId = videoId;
            position = 0;
            view.setText(videoId);
        }

        /**
         * Does nothing, and the position never advances, unlike the real player.
         */
        @Override
        public void pause() {
        }

        @Override
        public void seekToMillis(int milliSeconds) {
            position = milliSeconds;
        }

        @Override
        public int getCurrentTimeMillis() {
            return position;
        }

        @Override
        public void release() {
            videoId = null;
            view.setText("");
        }
    }
}
