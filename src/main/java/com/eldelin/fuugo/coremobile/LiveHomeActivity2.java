package com.eldelin.fuugo.coremobile;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.WindowManager.LayoutParams;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.access.api.StatusListener;
import com.eldelin.fuugo.core.account.AgeVerificationCallback;
import com.eldelin.fuugo.core.account.AuthManager;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.DataListener;
import com.eldelin.fuugo.core.utils.HomescreenSettings;
import com.eldelin.fuugo.core.utils.MediaLoader;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.curtain.Curtain;
import com.eldelin.fuugo.coremobile.ui.curtain.CurtainType;
import com.eldelin.fuugo.coremobile.ui.curtain.SocialCurtain;
import com.eldelin.fuugo.coremobile.ui.dialog.EpgDialog;
import com.eldelin.fuugo.coremobile.ui.player.AkamaiPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player.CurtainLayers;
import com.eldelin.fuugo.coremobile.ui.player.NativePlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player.PlayerEventListener;
import com.eldelin.fuugo.coremobile.ui.player.PlayerHost;
import com.eldelin.fuugo.coremobile.ui.player.PlayerSettings;
import com.eldelin.fuugo.coremobile.ui.player.PlayerViewCallbacks;
import com.eldelin.fuugo.coremobile.ui.player.RemotePlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.loading.LoaderException;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.homescreen.LiveSection;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.ui.cast.PlaybackSource;
import com.eldelin.fuugo.social.api.auth.AuthSession;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.video.VideoFactory;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class LiveHomeActivity2 extends BaseHomeActivity implements DataListener, PlayerViewCallbacks, PlayerEventListener  {
	/**
	 * Data to play  
	 */

	private MediaLoader mediaLoader = null;
	/**
	 * contentItems and mediaItems are replaced as a whole on each load, not changed in place.
	 */
	private Vector<Content> contentItems = new Vector<Content>();
	private Vector<MediaItem> mediaItems = new Vector<MediaItem>();
	MediaItem currentMediaItem = null;
	PlayerHost hostFragment;
	/**
	 * The player beside the channel list, sized to the items' aspect ratio after the first layout.
	 */
	View playerView;
	private String pageName = "INVALID";
	private Section section;
	/**
	 * Created with the activity, so it posts to the main thread's looper.
	 */
	Handler handler = new Handler();

	@Override
	public String toString() {
		return "LiveHomeActivity2@Page=" + this.pageName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		new StringBuilder("onCreate() - ").append(this);

		// This must run before the config is read below. It throws IllegalArgumentException when
		// the player config extra is missing, so cfg is non-null from here on.
		checkDataAddress();

		// Keep the screen on during playback
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle extras = this.getIntent().getExtras();
		PlayerConfig cfg = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		if (cfg.mediaBrowserEnabled) {
			setContentView(LayoutIds.fragment_native_player_list_selector);
			playerView = findViewById(ViewIds.fragment_resizer);
			playerView.getViewTreeObserver().addOnGlobalLayoutListener(new LiveHomeGlobalLayoutListener(this));
		} else {
			setContentView(LayoutIds.fragment_native_player);
		}

		if (!cfg.isActionBarVisible()) {
			//Hide the actionbar
			getSupportActionBar().hide();
		}

		//Create proper player depending on status
		if (playbackLocation == PlaybackSource.LOCAL) {
			// Both branches assign hostFragment, which is null until now. applyPlayerSettings and
			// setControlsVisible below depend on this running first.
			onPlaybackLocationChanged(false);
		} else {
			onRemoteAppRunning();
		}

		//Set player settings according to config
		applyPlayerSettings();

		// Adjust for specific frontends
		applyFrontendForContext(cfg.context);

		hostFragment.setControlsVisible(true);

		//Call the following hook here if not handled in onReady()
		if (isAppReady()) {
			onLegacyStartHook();
		}

		addMiniController();
	}

	/**
	 * Set player settings according to configuration
	 */
	private void applyPlayerSettings() {
		PlayerConfig config = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		PlayerSettings newSettings = new PlayerSettings();
		newSettings.showControls = true;
		newSettings.muted = false;
		newSettings.config = config;

		this.hostFragment.setSettings(newSettings);
	}

	@Override
	protected final void checkDataAddress() {
		super.checkDataAddress();
		Bundle i = this.getIntent().getExtras();
		PlayerConfig cfg = i.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		if (cfg == null) {
			throw new IllegalArgumentException("Missing mandatory Intent param: com.eldelin.fuugo.core.extras.id.player.config");
		}
	}

	/**
	 * Apply the frontend matching the given player context
	 * @param playerContext The player context string
	 */
	private void applyFrontendForContext(String playerContext) {
		// playerContext must be non-null. Only the two octo HLS contexts get a frontend set; any
		// other context leaves the fragment's frontend as it is.
		if (playerContext.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod") 
				||
				playerContext.equals("com.eldelin.fuugo.core.player.context.octo.hls.live")) {
			hostFragment.setPlaybackListener(((MobileApplication)getApplication()).getVideoFrontEnd("fi.eldelin.fuugo.frontend.id.octo"));
		}
	}

	@Override
	public final void onLegacyStartHook() {
		super.onLegacyStartHook();
		//Add the player curtains
		setupCurtains();
		//Data stuff
		mediaLoader = new MediaLoader();
		// The loader is created even while updating, so onStop can cancel it.
		if (!isUpdating) {

			mediaLoader.listener = this;
			try {
				mediaLoader.dataSource = ((MobileApplication)getApplication()).getHomescreenItems();

				Page page = findGroup((DataAddress)this.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));
				if (page != null) {
					// pageName stays "INVALID", which shows in toString, when no page is found.
					this.pageName = page.name;
				} else {
					showMiniEpg();
				}
			} catch (LoaderException e) {
				e.printStackTrace();
				this.showFatalErrorDialog(new Error(getResources().getString(R.string.failed_to_load_data), 3024));
			}
		}
	}

	/**
	 * Setup player curtains according to data represented by the
	 * group that was passed in to the PlayerActivity
	 */
	private void setupCurtains() {
		//Get the config
		PlayerConfig cfg = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		CurtainLayers layers = new CurtainLayers();
		//Miscellanious info layer
		if (cfg.showInfo) {
			layers.addCurtain(new Curtain(CurtainType.VIDEO_INFO));
		}
		//Active group for mini-epg
		Section g = findPage((DataAddress)this.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));
		if (g != null) {
			// The mini-EPG curtain needs a LiveSection with hasEpg and the config flag.
			boolean hasLiveEpg = (g instanceof LiveSection) ? ((LiveSection) g).hasEpg : false;
			if (hasLiveEpg) {
				if(cfg.liveEpgDisplayEnabled) {
					layers.addCurtain(new Curtain(CurtainType.MINI_EPG));
				}
			}
		}
		//Settings layer
		layers.settingsExpanded = false;
		// Only settingsType 1 adds the settings curtain.
		if(cfg.settingsType == 1) {
			layers.addCurtain(new Curtain(CurtainType.SETTINGS));
		}

		//Webrelated links layer
		layers.linksExpanded = false;
		Vector<Content> siblings = getSectionItems();
		if (siblings != null) {
			// One webview curtain is added per related item. None are added when the address has
			// no section.
			for (Content sibling : siblings) {
				layers.addCurtain(new Curtain(CurtainType.WEBVIEW, sibling));
			}
		}
		//Social sharing curtain
		AuthSession session = ((MobileApplication)getApplication()).getSocialProvider("twitter4j");
		// The social curtain needs both a session and the config flag.
		if (session != null) {
			if (cfg.hasSocialSharing()) {
				layers.addCurtain(new SocialCurtain(session));
			}
		}

		this.hostFragment.setCurtains(layers);
	}

	private Vector<Content> getSectionItems() {
		Section g = findPage((DataAddress)this.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));
		if (g != null) {
			return g.extraItems;
		}
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
		//Call the following hook here if not handled in onAuthSuccess/onAuthFailure
		if (isAppReady()) {
			onLegacyReadyHook();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			boolean autoHideNavbar = sp.getBoolean("auto_hide_navigation_bar", false);
			if(autoHideNavbar) {
				getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// The navigation bar is hidden again 1000 ms after it becomes visible.
						int delay = 1000;
						if(visibility == View.VISIBLE) {
							// This uses a new Handler, not this.handler, so cancelPendingCallbacks
							// does not remove the delayed re-hide.
							Handler h = new Handler();
							h.postDelayed(new Runnable() {
								@Override
								public void run() {
									hideNavigationBarIfNeeded();
								}
							}, delay);
						}
					}
				});
			} 
			else {
				// Clearing the listener stops a listener installed by an earlier onStart once the
				// preference is turned off.
				getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
			}
		}	
		
		startAnalytics();
	}

	@Override
	protected final void onLegacyReadyHook() {
		super.onLegacyReadyHook();
		if (!isUpdating) {
			DataAddress da = this.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
			// mediaLoader is created in onLegacyStartHook, so that hook must have run before this
			// one.
			this.mediaLoader.loadData(da);
		}

	}

	@Override
	public final void onContentFailed(Content group) {
		// Only section is replaced, with an empty one. The item lists and current item keep their
		// values.
		this.section = createSection(new Vector<Content>());
	}

	@Override
	public final void onDataAvailable(Content c) {
		new StringBuilder("onDataAvailable() - ").append(c);
		try {
			Vector<Content> items = new Vector<Content>();
			// A group contributes its children, and any other content becomes a one-item list.
			if (c instanceof ContentGroup) {
				items = ((ContentGroup) c).getItems();
			} else {
				items.add(c);
			}
			// When createVideos throws on an empty list, contentItems, mediaItems,
			// currentMediaItem and section keep their previous values.
			mediaItems = createVideos(items);
			contentItems = items;
			//Get media item to play
			currentMediaItem = findVideoToPlay(mediaItems);
			section = createSection(items);
			hostFragment.checkStatusAndPlay(section, currentMediaItem, mediaItems);
			//Force visibility if needed
			hostFragment.setControlsVisible(true);
			Bundle extras = getIntent().getExtras();
			PlayerConfig cfg = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
			// When the action bar is visible, the player is released right after the play request.
			if (cfg.isActionBarVisible()) {
				hostFragment.releasePlayer();
			}			
		} catch (PlayerException e) {
			e.printStackTrace();
			showToastText(e.getMessage());
		}
	}
	
	@Override
	public final void onSectionAvailable(Section s) {
		new StringBuilder("onDataAvailable() - ").append(s);
		try {
			mediaItems = createVideos(s.getItems());
			contentItems = s.getItems();
			//Get media item to play
			currentMediaItem = findVideoToPlay(mediaItems);
			section = createSection(contentItems);
			hostFragment.checkStatusAndPlay(section, currentMediaItem, mediaItems);
			//Force visibility if needed
			hostFragment.setControlsVisible(true);
			Bundle extras = getIntent().getExtras();
			PlayerConfig cfg = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
			if (cfg.isActionBarVisible()) {
				hostFragment.releasePlayer();
			}
		} catch (PlayerException e) {
			e.printStackTrace();
			showToastText(e.getMessage());
		}
	}

	/**
	 * Fetch list of {@link MediaItem}s from the {@link VideoFactory}
	 * @param items Items to fetch
	 * @return Vector of {@link MediaItem}s
	 * @throws PlayerException If there are no items
	 */
	private Vector<MediaItem> createVideos(Vector<Content> items) throws PlayerException {
		// An empty list throws PlayerException with the localized message, which both callers
		// show.
		if (items.size() == 0) {
			String message = getResources().getString(R.string.info_nocontent);
			throw new PlayerException(message);
		}
		Vector<MediaItem> content = VideoFactory.createVideos(items, ((MobileApplication)getApplication()).getVideoEntitlements(), ((MobileApplication)getApplication()).authStore);
		new StringBuilder("createVideos() - videos: ").append(content.size());
		// The two lists may differ in size, so positions in contentItems and mediaItems do not
		// correspond, and every lookup between them goes by id.
		if (items.size() != content.size()) {
			new StringBuilder("... - ERROR - items: ").append(items);
			new StringBuilder("... - ERROR - videos: ").append(content);
		}
		return content;
	}

	/**
	 * Return the active {@link MediaItem} to be played
	 * @param videos Available videos
	 * @return Video to be played or null if not available
	 */
	private MediaItem findVideoToPlay(Vector<MediaItem> videos) {
		//First try to get the last quality that the user used
		String preferenceKey = getPreferenceKey();
		String previousQuality = loadPreference(preferenceKey);
		MediaItem video = null;
		// A stored quality takes precedence over the item id in the data address. The first video
		// with that quality wins even if its id differs.
		if (preferenceKey.length() > 0 && previousQuality.length() > 0) {
			for (MediaItem mi : videos) {
				if (mi.getDefaultQuality().url.equals(previousQuality)) {
					video = mi;
					break;
				}
			}
		}
		//If no such preference, try to find video based on data address
		if (video == null) {
			int id = ((DataAddress)getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address")).itemId;
			for (MediaItem mi : videos) {
				if (mi.getIndex() == id) {
					video = mi;
					break;
				}
			}
		}
		//No video with correct id or quality was found, use the first
		if (video == null) {
			// The result is null only when videos is empty. Otherwise the first element is the
			// final fallback.
			if (videos.size() > 0) {
				video = videos.firstElement();
			}
		}
		return video;
	}
	
	@Override
	public final void onLoadError(String message) {}

	@Override
	public void onStop() {
		super.onStop();
		new StringBuilder("onStop() - ").append(this);
		// mediaLoader stays null if onLegacyStartHook never ran.
		if (mediaLoader != null) {
			this.mediaLoader.release();
		}
		//Release the authentication session
		if (AuthManager.isTrackerAvailable()) {
			AuthManager.getInstance().release();
		}

		stopAnalytics();
		// This drops any AgeVerificationTask or LoginFailedTask still queued on this.handler.
		cancelPendingCallbacks();
		clearAgeVerifyExpiry();
	}

	/**
	 * Create section from the given {@link Content}s
	 * 
	 * @param items Items to use for the section
	 * @return Section with the given contents
	 */
	private Section createSection(Vector<Content> items) {
		// Every section built here has type LIVESTREAM, id 0 and name "livestream-selector".
		// Related items are looked up from the intent address each time.
		Section group = new Section(ContentType.LIVESTREAM, 0,
				"livestream-selector", items);
		group.extraItems = getSectionItems();
		//Size
		Bundle extras = getIntent().getExtras();
		PlayerConfig cfg = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		// The size follows the same list selector flag that chose the layout in onCreate.
		if (cfg.mediaBrowserEnabled) { 
			group.primarySize = LayoutType.MOLECULAR_16_TO_9_L3;
		} else {
			group.primarySize = LayoutType.TINY_16_TO_9_L2;
		}
		return group;
	}

	@Override
	public final void setFullscreen(boolean show) {
		if (getSupportActionBar() != null) {
			// show true shows the action bar. false hides the navigation bar when needed and then
			// the action bar.
			if (show) {
				getSupportActionBar().show();
			} else {
				hideNavigationBarIfNeeded();
				getSupportActionBar().hide();
			}
		}
	}

	@Override
	public final void onPlayerPrepared() {}

	/**
	 * Fired when active group needs EPG data for list navigation
	 */
	public void onShowEpgClick(View v) {
		//Don't show the EPG if it is already shown
		Fragment existingEpg = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.vertical");
		// The tag lookup keeps a second EPG dialog from being shown.
		if (existingEpg == null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			boolean keepPlayingInBackground = sp.getBoolean("keep_playback_on_background", false);
			//Pause playback unless it should keep playing in the background
			final boolean willPause = !keepPlayingInBackground;
			if (willPause) {
				this.hostFragment.pausePlayback();
			}

			EpgDialog epg = EpgDialog.newInstance(contentItems);
			epg.listener = new LiveHomeEpgDismissListener(this, willPause, epg);
			//Preselect the current item
			epg.selectedItem = findContentForVideo(currentMediaItem);
			epg.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.epg.vertical");
		}
	}
	
	/**
	 * Find the {@link Content} that matches the {@link MediaItem}
	 * 
	 * @param video Video to match with
	 * @return Content or null if cannot be mapped
	 */
	private Content findContentForVideo(MediaItem video) {
		// The first Content with the same id wins. The result is null when video is null or
		// nothing matches.
		Content c = null;
		if (video != null) {
			for (Content content : contentItems) {
				if (content.getPosition() == video.getIndex()) {
					c = content;
					break;
				}
			}
		}
		if (c == null) {
			new StringBuilder("getMediaItemForVideo() - unable to find MediaItem for: ").append(video);
		}
		return c;
	}

	@Override
	public void onBackPressed() {
		// While playback has started, Back shows the controls instead of leaving the activity.
		if (hostFragment.hasPlaybackStarted()) {
			hostFragment.showControls();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// Menu is consumed on key-down without passing it to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return consumed;
		}
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		// Back and Escape are reported consumed on key-down and acted on in onKeyUp.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			break;
		default:
			consumed = false;
			break;
		}
		return consumed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean consumed = true;
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_MENU:
		{
			//item selected, consume only if not playing
			boolean playing = hostFragment.hasPlaybackStarted();
			if (!playing) {
				hostFragment.releasePlayer();
			}
			// These keys are consumed only when playback has not started, and then the player is
			// released.
			return !playing;
		}
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_ESCAPE:
			onBackPressed();
			break;
		default:
			consumed = false;
			break;
		}
		return consumed;
	}

	@Override
	public void onEpgButtonClick() {
		this.onShowEpgClick(null);
	}

	@Override
	public final void startItem(MediaItem item) {
		new StringBuilder("onVideoSelected() - ").append(item);
		// This runs before currentMediaItem is replaced, so it clears the expiry date of the item
		// being left, not the one being started.
		clearAgeVerifyExpiry();
		this.currentMediaItem = item;
		onCastStateChanged();
		onRemoteItemChanged(item);
		// The item index is passed as the seek position.
		this.hostFragment.seekToPosition(item.getIndex());
	}

	@Override
	public final void onItemReady(MediaItem item) {
		rememberItem(item);
	}

	/**
	 * Save a reference to the given {@link MediaItem} so that it can
	 * be initialized properly next time the {@link LiveHomeActivity2} is created
	 * 
	 * @param mediaItem MediaItem to save for future reference
	 */
	private void rememberItem(MediaItem mediaItem) {
		// Only the default quality's URL is stored, under a key per profile and group, so the next
		// launch picks the item by it in findVideoToPlay.
		savePreference(getPreferenceKey(), mediaItem.getDefaultQuality().url);
	}

	@Override
	public final void onPlaybackStarted() {
		MediaItem item = currentMediaItem;
		new StringBuilder("onPlaybackStarted() - ").append(item);

		//Save subscription id
		Content content = findContentForVideo(item);
		// This needs item to match a Content in contentItems by id.
		String subscriptionId = content.getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE);
		((MobileApplication)getApplication()).startUserUpdater(subscriptionId);

		//Start age verification for scheduled content
		if (((MobileApplication)getApplication()).tokenStrategy.isAgeVerificationEnabled() && content instanceof Schedule) {
			// Pending callbacks are cleared first so only one age verification task is queued at a
			// time.
			cancelPendingCallbacks();
			this.handler.post(new AgeVerificationTask(this));
		}
	}

	/**
	 * Returns preference key for saving previous quality
	 * 
	 * @return PreferenceKey
	 */
	private String getPreferenceKey() {
		Bundle extras = this.getIntent().getExtras();
		DataAddress da = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		// For example, profile "p1" and groupId 42 give
		// "com.eldelin.fuugo.core.preference.key.previously.played/p1/42" where File.separator is
		// "/". groupId must be non-null for intValue().
		return "com.eldelin.fuugo.core.preference.key.previously.played/" + HomescreenSettings.getActiveId(this)
				+ File.separator + da.sectionId;
	}

	@Override
	public final void showTitleText(String body) {
		shareText(getResources().getString(R.string.sharing_default_subject), body);
	}

	@Override
	public final void showSubtitleText(String body) {
		shareText(getResources().getString(R.string.sharing_default_subject), body);
	}

	@Override
	public final void showDescription(String body) {
		shareTwitter(getResources().getString(R.string.sharing_default_subject), body);
	}

	@Override
	public final void showEvent(AuthSession session) {
		launchAuthActivity(session);
	}

	@Override
	protected final void onAuthSuccess() {
		this.hostFragment.refreshView();
	}

	@Override
	public final void onMediaSelected(Content content) {
		// The content position is used as the user id to open.
		long twitterId = content.getPosition();
		openTwitterUser(twitterId);
	}

	@Override
	public final void onPlaybackEnded() {}

	/**
	 * A live channel goes on after an item, so there is nothing to do.
	 */
	@Override
	public final void onItemCompleted(MediaItem item) {}

	/**
	 * Opens settings
	 */
	public void onShowSettingsClick(View v) {
		openSettings();
	}
	
	@Override
	public final void authorizeItem(MediaItem item, StatusListener statusListener) {
		new StringBuilder("requestVideoAuthorization() - ").append(item);
		cancelPendingTasks();
		Content content = findContentForVideo(item);
		authorizeContent(content, new LiveHomeSubscriptionCallback(this, item, statusListener));
	}

	@Override
	public final void handleAuthorization(AccessStatus status, MediaItem item) {
		// Playback is stopped before the access status is handled.
		stopPlaybackIfNeeded(status);
		DataAddress da = this.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		// The copy keeps rootId and groupId from the intent and replaces only the item id.
		DataAddress copy = DataAddress.forContent(da.pageId, da.sectionId, item.getIndex());
		onPostAuthorization(status, copy);
	}

	/**
	 * Stops playback if needed depending on the {@link AccessStatus} parameter
	 * 
	 * @param status Access status to evaluate
	 */
	private void stopPlaybackIfNeeded(AccessStatus status) {
		//Stop playback if needed
		if (
				status == AccessStatus.TRIAL_PERIOD_HAS_EXPIRED ||
				status == AccessStatus.SUBSCRIPTION_REQUIRED ||				
				status == AccessStatus.INVALID_USER ||
				status == AccessStatus.ERROR ||
				status == AccessStatus.AGE_VERIFICATION_REQUIRED || 
				status == AccessStatus.AGE_VERIFICATION_BLOCKED ||
				status == AccessStatus.AGE_VERIFICATION_RESTRICTED  ||
				status == AccessStatus.AGE_VERIFICATION_UNKNOWN_AGE) {
			new StringBuilder("stopPlaybackIfNeeded() -  stopping playback due to insufficient rights: ").append(status);
			this.hostFragment.stopPlayback();
		}
	}

	@Override
	protected final Content getCurrentItem() {
		Content item = findContentForVideo(currentMediaItem);
		return item;
	}

	@Override
	protected final DataAddress createDefaultAddress(int id) {
		Bundle extras = this.getIntent().getExtras();
		DataAddress cached = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		return DataAddress.forContent(cached.pageId, cached.sectionId, id);
	}

	/**
	 * Execute actions based on new {@link DataAddress}
	 * 
	 * @param da New data address
	 */
	@Override
	protected final void onDataAddressChanged(DataAddress da) {
		this.hostFragment.seekToPosition(da.itemId);
	}

	/**
	 * Create and launch remote player
	 */
	@Override
	protected final void onRemoteAppRunning() {
		// An existing fragment found by tag is reused, so no second remote player is added, for
		// example after recreation.
		Fragment remote = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");
		if (remote == null) {
			//Create and set the player fragment
			remote = RemotePlayerFragment.newInstance();
			getSupportFragmentManager().beginTransaction()
			.add(ViewIds.fragment_resizer, remote, "com.eldelin.fuugo.core.tag.remote.player")
			.commit();
		}
		//Hide the local player if visible
		Fragment local = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
		if (local != null) {
			if (local.isVisible()) {
				// hostFragment still refers to the previous player here. It is swapped only below.
				this.hostFragment.showLoading();
				getSupportFragmentManager().beginTransaction().hide(local).commit();
			}
		}
		//Swap fragment
		this.hostFragment = (PlayerHost)remote;
		//Apply the frontend for the player context
		Bundle extras = this.getIntent().getExtras();
		PlayerConfig cfg = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		applyFrontendForContext(cfg.context);
		//Make sure the player is visible
		if (remote.isHidden()) {
			getSupportFragmentManager().beginTransaction().show(remote).commit();
		}

	}

	protected final void playWithQueue(MediaItem item) {
		this.hostFragment.playWithQueue(item, this.mediaItems);
	}
	
	@Override
	public final void onPlaybackLocationChanged(boolean loadContent) {
		//Hide the remote player if visible
		Fragment remote = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");
		if (remote != null) {
			if (remote.isVisible()) {
				getSupportFragmentManager().beginTransaction().hide(remote).commit();
			}
		}
		//Store whether or not local fragment was hidden
		boolean wasHidden = false;
		//Get or create local fragment
		Fragment local = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
		if (local != null) {
			//Avoid re-creating if player is already in background
			if (local.isHidden()) {
				getSupportFragmentManager().beginTransaction().show(local).commit();
				wasHidden = true;
			}
		} else {
			//Create and set the player fragment
			if(((MobileApplication)getApplication()).useAkamaiPlayer) {
				local = AkamaiPlayerFragment.newInstance();
			} else {
				local = NativePlayerFragment.newInstance();
			}
			getSupportFragmentManager().beginTransaction()
			.add(ViewIds.fragment_resizer, local, "com.eldelin.fuugo.core.tag.local.player")
			.commit();
		}
		//Swap fragment
		this.hostFragment = (PlayerHost)local;
		//Configure the player
		Bundle extras = this.getIntent().getExtras();
		PlayerConfig cfg = extras.getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		applyFrontendForContext(cfg.context);
		// Settings and curtains are applied again because they are held by the fragment that was
		// just swapped in.
		applyPlayerSettings();
		setupCurtains();
		//Preserve control visibility if reusing
		if (wasHidden) {
			this.hostFragment.hideControls();
		} else if (this.hostFragment instanceof NativePlayerFragment) {
			((NativePlayerFragment) this.hostFragment).configured = true;
		}
		//Reload content if needed
		if (loadContent) {
			this.hostFragment.checkStatusAndPlay(section, currentMediaItem, mediaItems);
		}
		//Play the current item locally
		this.hostFragment.playWithQueue(currentMediaItem, this.mediaItems);
	}
	
	@Override
	protected final void onPlayerHook() {
		//Check the rights of the current item
		if (currentMediaItem != null) {
			Content content = findContentForVideo(currentMediaItem);
			((MobileApplication)getApplication()).authorizer.authorize(content, new RightsCheckCallback(this, content));
		}
	}

	@Override
	protected final void onDataHook() {
		//Update the subscription of the current item
		if (currentMediaItem != null) {
			new StringBuilder("updateAuthorization() - ").append(currentMediaItem);
			// This needs currentMediaItem to match a Content in contentItems by id.
			String subscriptionId = findContentForVideo(currentMediaItem).getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE);
			((MobileApplication)getApplication()).updateVideoAuthorizationToken2(currentMediaItem, subscriptionId);
			((MobileApplication)getApplication()).startUserUpdater(subscriptionId);
		}
	}

	@Override
	protected final void onLoginCompleted() {
		//Autoplay asset
		this.hostFragment.setAutoplay(true);
	}

	@Override
	protected final void onLoginFailed() {
		//Don't autoplay asset if authorization fails
		this.hostFragment.setAutoplay(false);
		// Posted rather than run directly, so cancelPendingCallbacks can still drop it before it
		// runs.
		handler.post(new LoginFailedTask(this));
	}
	
	/**
	 * Cancel any pending callbacks
	 */
	private void cancelPendingCallbacks() {
		// A null token removes every callback and message on this handler only. Runnables posted
		// on other Handler instances are untouched.
		this.handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Clear age verification expiry
	 */
	private void clearAgeVerifyExpiry() {
		// Nothing is cleared when there is no current item or its content is not a Schedule.
		Content content = findContentForVideo(currentMediaItem);
		if (content instanceof Schedule) {
			new StringBuilder("forgetAgeVerifyExpiryDate() - ").append(content);
			((Schedule) content).setEndDate((Date)null);
		}
	}

	@Override
	protected final void onMediaItemLoaded(Content c) {
		//Find the media item of the loaded content
		MediaItem mediaItem = null;
		// Loaded content with no matching media item is ignored.
		for (MediaItem mi : mediaItems) {
			if (mi.getIndex() == c.getPosition()) {
				mediaItem = mi;
				break;
			}
		}
		if (mediaItem != null) {
			this.hostFragment.play(mediaItem);
		}
	}

	@Override
	public final boolean isAgeVerificationEnabled() {
		return ((MobileApplication)getApplication()).tokenStrategy.isAgeVerificationEnabled();
	}

	@Override
	public final void verifyAgeWithSeekOffset(MediaItem item, int skip, AgeVerificationCallback callback) {
		new StringBuilder("verifyAgeWithSeekOffset() - ").append(item).append(", ").append(skip);
		// Pending callbacks are cleared so a queued age check does not run alongside this one.
		cancelPendingCallbacks();
		Content content = findContentForVideo(item);
		((MobileApplication)getApplication()).tokenStrategy.verifyAge(content, skip, callback);
	}
}
