package com.eldelin.fuugo.coremobile.ui.player2;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.account.AgeVerificationCallback;
import com.eldelin.fuugo.coremobile.LayoutIds;
import com.eldelin.fuugo.coremobile.R;
import com.eldelin.fuugo.coremobile.ViewIds;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.player.api.PlayerLifecycle;
import com.eldelin.fuugo.ui.ids.SetUserAgentTask;

import java.util.Vector;

/**
 * Plays the section's videos in the platform's VideoView. Each video is authorized by the screen
 * first; the screen then calls play again with it, and the stream comes from the front end when the
 * screen gave one, else from the video's own URL.
 */
public class MediaPlayerFragment extends Fragment implements VideoPlayer, com.eldelin.fuugo.player.api.PlayerHost {
	PlayerHost host;
	VideoView videoView;
	View loadingView;
	View controls;
	MediaItem currentVideo;
	private MediaItem authorizing;
	private PlayerController frontend;
	private Vector<MediaItem> videos = new Vector<MediaItem>();
	private final Handler handler = new Handler();

	public static MediaPlayerFragment newInstance() {
		return new MediaPlayerFragment();
	}

	protected int getLayoutId() {
		return LayoutIds.fragment_media_player2;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		host = (PlayerHost) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(getLayoutId(), container, false);
		videoView = (VideoView) view.findViewById(ViewIds.video_frame_videoview);
		loadingView = view.findViewById(ViewIds.video_frame_loading_screen_root);
		controls = view.findViewById(ViewIds.player_control);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				loadingView.setVisibility(View.GONE);
				host.onPlaybackStarted3(currentVideo);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				host.playNext();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				host.showError(getString(R.string.unable_to_play));
				return true;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				host.togglePlayerUi();
			}
		});
		return view;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void setSource(PlayerController frontend, Vector<MediaItem> videos) {
		this.frontend = frontend;
		this.videos = videos;
		if (frontend != null) {
			frontend.setPlaylist(videos);
		}
	}

	/**
	 * A video asks the screen to authorize it; the screen's updateVideo, once access is granted,
	 * starts it.
	 */
	@Override
	public void play(MediaItem video) {
		if (video == null) {
			return;
		}
		if (video != authorizing) {
			host.requestVideoAuthorization2(video);
			return;
		}
		authorizing = null;
		stopPlayback();
		currentVideo = video;
		host.onPlaybackInitiated(video);
		startVideo(video);
	}

	/**
	 * Starts an authorized video.
	 */
	protected void startVideo(MediaItem video) {
		if (frontend != null) {
			frontend.addListener(this);
			frontend.setMediaItem(video);
		} else {
			startPlayback(video, Uri.parse(video.getDefaultQuality().url), 0L, null);
		}
	}

	/**
	 * The front end may call from its own thread: the video is set on the main thread.
	 */
	@Override
	public void startPlayback(final MediaItem video, final Uri uri, final long position, final PlayerLifecycle listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (video != currentVideo || videoView == null) {
					return;
				}
				loadingView.setVisibility(View.VISIBLE);
				videoView.setVideoURI(uri);
				if (position > 0) {
					videoView.seekTo((int) position);
				}
				videoView.start();
			}
		});
	}

	@Override
	public void setUserAgent(String userAgent) {
		handler.post(new SetUserAgentTask(this, userAgent));
	}

	@Override
	public boolean isActive() {
		return isResumed();
	}

	@Override
	public void attachVideo(MediaItem video) {
		currentVideo = video;
	}

	/**
	 * The screen has let the video play, as once access is granted or after its age PIN: it starts
	 * without being authorized again.
	 */
	@Override
	public void updateVideo(MediaItem video) {
		authorizing = video;
		play(video);
	}

	@Override
	public void stopPlayback() {
		if (videoView != null) {
			videoView.stopPlayback();
			loadingView.setVisibility(View.GONE);
		}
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
		if (frontend != null) {
			frontend.removeListener(this);
		}
	}

	/**
	 * Stops the video; with finish, the screen closes too.
	 */
	@Override
	public void close(boolean finish) {
		release();
		if (finish && getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Moves the position by the given milliseconds; with age verification on, only once the age is
	 * verified for the new position.
	 */
	@Override
	public void seekBy(final int millis) {
		final int position = Math.max(0, getPosition() + millis);
		final PlayerEventListener listener = (PlayerEventListener) getActivity();
		if (listener.isAgeVerificationActive()) {
			listener.verifyAgeWithSeekOffset2(currentVideo, millis / 1000, new AgeVerificationCallback() {
				@Override
				public void onResult(AccessStatus status) {
					if (status == AccessStatus.AGE_VERIFICATION_PASS) {
						seekTo(position);
					} else {
						listener.handleAuthorizationError(status, currentVideo);
					}
				}
			});
		} else {
			seekTo(position);
		}
	}

	protected int getPosition() {
		return videoView.getCurrentPosition();
	}

	protected void seekTo(int position) {
		videoView.seekTo(position);
	}

	@Override
	public void setLoading(boolean loading) {
		loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shown controls hide again after five seconds without a key press.
	 */
	@Override
	public void showControls(boolean visible) {
		if (controls != null) {
			controls.setVisibility(visible ? View.VISIBLE : View.GONE);
			handler.removeCallbacks(hideControls);
			if (visible) {
				handler.postDelayed(hideControls, 5000L);
			}
		}
	}

	private final Runnable hideControls = new Runnable() {
		@Override
		public void run() {
			controls.setVisibility(View.GONE);
		}
	};

	@Override
	public boolean areControlsVisible() {
		return controls != null && controls.getVisibility() == View.VISIBLE;
	}

	/**
	 * A key press keeps shown controls up for another five seconds.
	 */
	@Override
	public void onKeyPressed() {
		if (areControlsVisible()) {
			showControls(true);
		}
	}

	@Override
	public void enterFullscreen() {
		showControls(false);
	}

	@Override
	public void exitFullscreen() {
		showControls(true);
	}

	@Override
	public void onHostStop() {
		stopPlayback();
	}
}
