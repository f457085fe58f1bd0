/*
 * Plays authorized videos in the YouTube player in place of the VideoView, and passes each video's
 * title as the YouTube id. It overrides the media player's view building, start, position, seek,
 * pause and release steps, and inherits its play, authorization and control handling. The YouTube
 * player arrives asynchronously after initialize. A video started before then waits in
 * pendingVideoId until onInitializationSuccess loads it.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.player.api.MediaItem;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * The player of the YouTube contexts: an authorized video plays, by its YouTube id, in the YouTube
 * player, under the same controls as the media player's.
 */
public final class YouTubePlayerFragment extends MediaPlayerFragment implements YouTubePlayer.OnInitializedListener {
	private YouTubePlayer player;
	private String pendingVideoId;

	public static YouTubePlayerFragment newInstance() {
		return new YouTubePlayerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// No VideoView is looked up, so videoView stays null. The inherited setLoading and
		// showControls use the loading screen and controls found in this layout.
		final View view = inflater.inflate(LayoutIds.fragment_youtube_android_api_player, container, false);
		loadingView = view.findViewById(ViewIds.video_frame_loading_screen_root);
		controls = view.findViewById(ViewIds.player_control);
		final YouTubePlayerSupportFragment youTube = YouTubePlayerSupportFragment.newInstance();
		getChildFragmentManager().beginTransaction().add(R.id.youtube_player, youTube).commit();
		// The result comes back to this fragment through onInitializationSuccess or
		// onInitializationFailure.
		youTube.initialize(getString(R.string.youtube_developer_key), this);
		return view;
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		if (pendingVideoId != null) {
			player.loadVideo(pendingVideoId);
			// Clearing the id keeps a later initialization from loading the same video again.
			pendingVideoId = null;
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
		host.showError(getString(R.string.unable_to_play));
	}

	/**
	 * A video's title is its YouTube id.
	 */
	@Override
	protected void startVideo(MediaItem video) {
		// Until initialization succeeds player is null, so the id is kept for
		// onInitializationSuccess.
		if (player != null) {
			player.loadVideo(video.getTitle());
		} else {
			pendingVideoId = video.getTitle();
		}
	}

	@Override
	protected int getPosition() {
		// The inherited seekBy reads the position here. This needs the player to be initialized,
		// because player is null until then.
		return player.getCurrentTimeMillis();
	}

	@Override
	protected void seekTo(int position) {
		player.seekToMillis(position);
	}

	@Override
	public void stopPlayback() {
		// The null check lets reset, which play runs before every start, work before the player
		// exists.
		if (player != null) {
			player.pause();
		}
	}

	@Override
	public void release() {
		// super.release resets and removes the front-end listener before the YouTube player itself
		// is released.
		super.release();
		if (player != null) {
			player.release();
		}
	}
}
