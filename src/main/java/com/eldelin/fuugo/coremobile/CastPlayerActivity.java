/*
 * Adds Cast playback to an activity and does nothing cast-related when MobileApplication reports
 * cast disabled. onCreate takes the cast manager and a consumer, onResume registers the consumer
 * and raises the manager's UI counter, onPause undoes both, and onDestroy detaches the mini
 * controller and clears the manager's context. loadSource turns a MediaItem and uri into a
 * MediaInfo and loads it on the receiver when canStartRemotePlayback allows; playbackLocation,
 * mediaInfo and loadingRemote are the state that getSource and getPlaybackState report from.
 */
package com.eldelin.fuugo.coremobile;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.ui.cast.CastPlaybackCallback;
import com.eldelin.fuugo.ui.cast.PlaybackSource;
import com.eldelin.fuugo.ui.cast.PlaybackState;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.sample.castcompanionlibrary.widgets.MiniController;

/**
 * Base activity with Cast support: media router button, mini controller and remote playback.
 */
public class CastPlayerActivity extends BaseActivity implements CastPlaybackCallback {

	// cast variable
	private IVideoCastConsumer 	castConsumer;
	/**
	 * Reacquired in every onResume; null whenever cast is disabled, so only cast-guarded or
	 * null-checked code uses it.
	 */
	VideoCastManager			castManager;
	private MiniController		miniController;

	private int playbackPosition = 0;
	MediaInfo mediaInfo;
	MediaItem currentItem = null;
	/**
	 * Becomes REMOTE in onCreate when the manager is already connected and after loadMedia
	 * succeeds; this class only ever switches it to REMOTE.
	 */
	protected PlaybackSource playbackLocation = PlaybackSource.LOCAL;// playback is LOCAL by default
	/**
	 * While true, getPlaybackState reports IDLE without asking the receiver; loadRemoteMedia
	 * clears it.
	 */
	boolean loadingRemote = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MobileApplication.isCastEnabled()) {
			// initiate cast variables
			this.castManager = MobileApplication.getCastManager(this);

			// create a castConsumer listener - to get feedback from
			// the cast subsystem
			this.castConsumer = new CastConsumerListener(this);
			if (this.castManager.isConnected())
				this.playbackLocation = PlaybackSource.REMOTE;
			new StringBuilder("onCreate() - playback location: ").append(this.playbackLocation);
		}
	}


	/**
	 * Call after setContentView: it needs a view with id castMiniController in the layout, and
	 * without one nothing is attached.
	 */
	protected final void addMiniController() {
		// if cast is enabled....
		if (MobileApplication.isCastEnabled()) {
			this.miniController = (MiniController)this.findViewById(ViewIds.castMiniController);
			if (this.miniController != null)
				this.castManager.addMiniController(this.miniController);
		}
	}


	@Override
	protected final void setupMenuItems(Menu menu) {
		super.setupMenuItems(menu);

		// if cast is enabled....
		if (MobileApplication.isCastEnabled())
			this.castManager.addMediaRouterButton(menu, ViewIds.media_route_menu_item);
	}


	@Override
	public void onResume() {
		// if cast is enabled....
		if (MobileApplication.isCastEnabled()) {
			// reacquire the cast manager
			this.castManager = MobileApplication.getCastManager(this);
			// Added before super.onResume() and removed after super.onPause(); each increment here
			// is paired with the decrement in onPause.
			this.castManager.addVideoCastConsumer(this.castConsumer);
			this.castManager.incrementUiCounter();
		}
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
		// if cast is enabled....
		if (MobileApplication.isCastEnabled()) {
			this.castManager.removeVideoCastConsumer(this.castConsumer);
			this.castManager.decrementUiCounter();
		}
	}
	
	
	/**
	 * detaches the mini controller and releases the cast context of this activity.
	 */
	@Override
	public void onDestroy() {
		// if cast is enabled....
		if (MobileApplication.isCastEnabled()) {
			if (this.castManager != null) {
				// disconnect the minicontroller from this activity
				if (this.miniController != null) {
					// The mini controller's listener is the manager itself, so both links are
					// undone before the context is cleared.
					this.miniController.removeOnMiniControllerChangedListener(this.castManager);
					this.castManager.removeMiniController(this.miniController);
				}

				// clear context
				this.castManager.clearContext(this);
				this.castConsumer = null;
			}
		}
		super.onDestroy();
	}

	
	

	@Override
	public final void loadSource(MediaItem item, Uri uri, int resumePosition) {
		// if cast is enabled....
		if (MobileApplication.isCastEnabled()) {
			new StringBuilder("onReadyForRemotePlayback() - ").append(item).append(", pos: ").append(resumePosition);
			this.currentItem = item;
			this.playbackPosition = resumePosition;

			String urlAssetVideo = uri.toString();

			MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
			movieMetadata.putString(MediaMetadata.KEY_TITLE, item.getMetadata().getTitle());
			movieMetadata.addImage(new WebImage(Uri.parse(item.getMetadata().getThumbnailUrl())));
			movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, item.getMetadata().getDescription());

			// The DRM live flag is read only when the default quality has DRM; otherwise only the
			// metadata decides.
			boolean live = (item.getDefaultQuality().hasDrm()) ? item.getDefaultQuality().drm.live : false;
			int contentType;
			// Either source marks the stream live: metadata not live but DRM live still gives
			// STREAM_TYPE_LIVE.
			if (item.getMetadata().isLive() || live)
				contentType = MediaInfo.STREAM_TYPE_LIVE;
			else
				contentType = MediaInfo.STREAM_TYPE_BUFFERED;
			MediaInfo.Builder builder = new MediaInfo.Builder(urlAssetVideo);
			builder.setStreamType(contentType);
			// A plain suffix test on the whole uri string: ".../index.m3u8" gets the HLS type,
			// while ".../index.m3u8?token=1" falls through to video/MP2T.
			if (urlAssetVideo.endsWith("m3u8"))
				builder.setContentType("application/x-mpegURL");
			else
				// otherwise an MPEG transport stream is assumed
				builder.setContentType("video/MP2T");
			builder.setMetadata(movieMetadata);
			this.mediaInfo = builder.build();


			// Without a connection, or while the receiver is busy with remote playback, the
			// MediaInfo is only kept in mediaInfo.
			if (this.canStartRemotePlayback())
				this.loadRemoteMedia();
		}
	}


	private void loadRemoteMedia() {
		this.loadingRemote = false;
		try {
			// On failure the method returns before switching to REMOTE and before posting
			// CastPlayerUpdater, so the location stays as it was.
			this.castManager.loadMedia(this.mediaInfo, true /* autoplay */, this.playbackPosition, null /* json extras/custom data */);
			// no local playback
			this.playbackLocation = PlaybackSource.REMOTE;
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}

		this.runOnUiThread(new CastPlayerUpdater(this));
	}


	/**
	 * hook for subclasses; does nothing by default.
	 */
	protected void onRemoteAppRunning() {
	}


	/**
	 * hook for subclasses; does nothing by default.
	 */
	protected void onRemoteDeviceReady() {
	}


	@Deprecated
		protected void onCastStateChanged() {
		}


	@Deprecated
		protected void onPlaybackLocationChanged(boolean localPlayback) {
		}


	@Deprecated
	protected void onRemoteItemChanged(MediaItem content) {
	}


	/**
	 * stop remote playback
	 */
	protected final void stopRemotePlayback() {
		// if cast is enabled....
		if (MobileApplication.isCastEnabled()) {
			// stop is sent only when connected and remote media is loaded; each cast exception is
			// printed and swallowed, so callers never see a failure.
			if (this.castManager.isConnected())
				try {
					if (this.castManager.isRemoteMediaLoaded())
						this.castManager.stop();
				}
			catch (CastException e) {
				e.printStackTrace();
			}
			catch (TransientNetworkDisconnectionException e) {
				e.printStackTrace();
			}
			catch (NoConnectionException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * returns true, if cast is connected, the media info is prepared and either the remote player
	 * is idle or playback is local.
	 */
	private boolean canStartRemotePlayback() {
		// Connected, REMOTE and receiver IDLE gives true; connected and LOCAL gives true; REMOTE
		// while playing, paused or buffering, no connection or no mediaInfo gives false.
		if (this.castManager.isConnected() && (this.mediaInfo != null)) {
			int playbackState = this.castManager.getPlaybackStatus();
			if ((this.playbackLocation == PlaybackSource.REMOTE) && (playbackState == MediaStatus.PLAYER_STATE_IDLE))
				return true;
			else if (this.playbackLocation == PlaybackSource.LOCAL)
				return true;
		}
		return false;
	}


	@Override
	public final PlaybackSource getSource() {
		return this.playbackLocation;
	}


	@Override
	public final int getPlaybackState() {
		// IDLE is the answer when castManager is null, while loadingRemote is set, and for
		// PLAYER_STATE_UNKNOWN or any status not matched below.
		int state = PlaybackState.IDLE;
		if (this.castManager != null) {
			if (!this.loadingRemote) {
				int playerState = this.castManager.getPlaybackStatus();
				if (playerState == MediaStatus.PLAYER_STATE_BUFFERING) {
					state = PlaybackState.BUFFERING;
				}
				else if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
					state = PlaybackState.IDLE;
				}
				else if (playerState == MediaStatus.PLAYER_STATE_PAUSED) {
					state = PlaybackState.PAUSED;
				}
				else if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
					state = PlaybackState.PLAYING;
				}
				else if (playerState == MediaStatus.PLAYER_STATE_UNKNOWN) {
					state = PlaybackState.IDLE;
				}
			}
		}
		return state;
	}

}
