package com.eldelin.fuugo.coremobile.ui.player2;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.ui.cast.CastPlaybackCallback;

import java.util.Vector;

/**
 * The player while a cast device plays: each video, once authorized, goes to the screen's cast
 * session with its own URL; the position moves on the device.
 */
public final class RemotePlayerFragment extends Fragment implements VideoPlayer {
	private MediaItem currentVideo;
	private MediaItem authorizing;
	private int position = 0;

	public static RemotePlayerFragment newInstance() {
		return new RemotePlayerFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		play(currentVideo);
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	/**
	 * The cast device fetches the stream itself, from the video's own URL.
	 */
	@Override
	public void setSource(PlayerController frontend, Vector<MediaItem> videos) {
	}

	@Override
	public void play(MediaItem video) {
		if (video == null) {
			return;
		}
		// A video handed over before the player is shown plays once it is.
		if (getView() == null) {
			currentVideo = video;
			return;
		}
		if (video != authorizing) {
			((PlayerHost) getActivity()).requestVideoAuthorization2(video);
			return;
		}
		authorizing = null;
		currentVideo = video;
		position = 0;
		((PlayerHost) getActivity()).onPlaybackInitiated(video);
		load();
	}

	private void load() {
		((CastPlaybackCallback) getActivity()).loadSource(currentVideo, Uri.parse(currentVideo.getDefaultQuality().url), position);
	}

	@Override
	public void attachVideo(MediaItem video) {
		currentVideo = video;
	}

	/**
	 * The screen has let the video play, as once access is granted or after its age PIN: it goes to
	 * the device without being authorized again.
	 */
	@Override
	public void updateVideo(MediaItem video) {
		authorizing = video;
		play(video);
	}

	@Override
	public void stopPlayback() {
		com.eldelin.fuugo.coremobile.ui.player.RemotePlayerFragment.stopDevice(getActivity());
	}

	@Override
	public void reset() {
		stopPlayback();
		currentVideo = null;
		authorizing = null;
	}

	@Override
	public void release() {
		reset();
	}

	@Override
	public void close(boolean finish) {
		release();
		if (finish) {
			getActivity().finish();
		}
	}

	/**
	 * Moves by the given milliseconds from where the device is now.
	 */
	@Override
	public void seekBy(int millis) {
		if (currentVideo != null) {
			try {
				position = (int) Math.max(0, MobileApplication.getCastManager(getActivity()).getCurrentMediaPosition() + millis);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			load();
		}
	}

	@Override
	public void setLoading(boolean loading) {
		getView().setAlpha(loading ? 0.5f : 1f);
	}

	@Override
	public void showControls(boolean visible) {
	}

	@Override
	public boolean areControlsVisible() {
		return false;
	}

	@Override
	public void onKeyPressed() {
	}

	@Override
	public void enterFullscreen() {
	}

	@Override
	public void exitFullscreen() {
	}

	@Override
	public void onHostStop() {
	}
}
