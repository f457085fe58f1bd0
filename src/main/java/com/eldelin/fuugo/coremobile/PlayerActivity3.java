/*
 * Runs a video player screen with a player fragment on top, an info pager in the middle and a
 * thumbnail dock below, all fed from a MediaLoader. Loaded content (either one Content or a whole
 * Section) is turned into parallel lists of MediaItem and Content, matched by MediaItem index
 * equal to Content position, and selectedVideo marks the current one. configureCurtainButtons is
 * the central refresh: it picks the player fragment, sets the title, shows or hides the side
 * buttons, fills the pager and starts authorization. Most follow-up work is posted to one Handler,
 * so cancelPendingCallbacks drops every pending step at once, for example in onStop.
 */
package com.eldelin.fuugo.coremobile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.core.account.AuthManager;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.MediaDataListener;
import com.eldelin.fuugo.core.utils.MediaLoader;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.core.utils.ShareUtils;
import com.eldelin.fuugo.coremobile.ui.LocalPlaybackFactory;
import com.eldelin.fuugo.coremobile.ui.epgdialog.HorizontalEpgDialog;
import com.eldelin.fuugo.coremobile.ui.activity.SectionActivity;
import com.eldelin.fuugo.coremobile.ui.epgdialog.MediaItemInfoArgs;
import com.eldelin.fuugo.coremobile.ui.epgdialog.MediaItemInfoDialog;
import com.eldelin.fuugo.coremobile.ui.info.CommentsItem;
import com.eldelin.fuugo.coremobile.ui.info.CurtainButtonsListener;
import com.eldelin.fuugo.coremobile.ui.info.InfoItem;
import com.eldelin.fuugo.coremobile.ui.info.InfoPagerAdapter;
import com.eldelin.fuugo.coremobile.ui.info.InfoType;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;
import com.eldelin.fuugo.coremobile.ui.sections.GallerySectionLayout;
import com.eldelin.fuugo.coremobile.ui.sections.SectionListener;
import com.eldelin.fuugo.video.VideoFactory;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.content.TypedContentGroup;
import com.eldelin.fuugo.loading.LoaderException;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.homescreen.LiveSection;
import com.eldelin.fuugo.homescreen.LoadMoreSection;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.ui.ids.PlaybackProvider;
import com.eldelin.fuugo.ui.ids.PlayerHost;
import com.eldelin.fuugo.ui.ids.PlayerView;
import com.eldelin.fuugo.ui.ids.ResolveListener;
import com.eldelin.fuugo.ui.cast.HlsFragmentProvider;
import com.eldelin.fuugo.ui.cast.PlaybackSource;
import com.eldelin.fuugo.ui.cast.PlaybackState;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;
import com.eldelin.fuugo.social.api.auth.AuthSession;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Acts as the MediaLoader listener, the dock's selection listener and the host that the player
 * fragment calls back for resolving, seeking and play events.
 */
public class PlayerActivity3 extends BaseHomeActivity
	implements  DialogInterface.OnDismissListener, MediaDataListener, 
				SectionListener, CurtainButtonsListener, 
				SectionActivity, PlayerHost {
	
	/**
	 * Swapped only through switchPlayerFragment, and null until the first swap, which is why
	 * onBackPressed checks it for null.
	 */
	PlayerView playerFragment;						// top shield
	
	private ViewPager pager;
	private InfoPagerAdapter pagerAdapter;
	
	GallerySectionLayout gallerySection;			// bottom dock
	
	/**
	 * Created in onLegacyStartHook; onLegacyReadyHook and loadVideoUrl dereference it, so the
	 * start hook must run before either of them.
	 */
	private MediaLoader mediaLoader = null;			// media metadata & stream fetching
	
	/**
	 * Rebuilt together with items whenever new data arrives; a MediaItem and a Content belong
	 * together when getIndex() equals getPosition().
	 */
	Vector<MediaItem> videos = new Vector<MediaItem>();												// content items (videos)
	private Vector<Content> items = new Vector<Content>();											// content items (represented by the videos)
	/**
	 * Null until data arrives; findItemFor reads its index directly, so every caller of
	 * findItemFor(selectedVideo) needs a selected video first.
	 */
	MediaItem selectedVideo = null;																	// currently selected content item (represented by video, i.e. mediaItem)

	/**
	 * Created on the thread that constructs the activity, so every runnable posted here runs on
	 * that thread, in the order it was posted.
	 */
	Handler handler = new Handler();
	
	// Logs when the access status does not permit playback
	static void stopPlaybackIfNeeded(AccessStatus status) {
		// Only the listed denial states take this branch; any other AccessStatus, such as a
		// granted one, passes through without effect.
		if (status == AccessStatus.TRIAL_PERIOD_HAS_EXPIRED || status == AccessStatus.SUBSCRIPTION_REQUIRED
				|| status == AccessStatus.INVALID_USER || status == AccessStatus.ERROR
				|| status == AccessStatus.AGE_VERIFICATION_REQUIRED
				|| status == AccessStatus.AGE_VERIFICATION_BLOCKED
				|| status == AccessStatus.AGE_VERIFICATION_RESTRICTED
				|| status == AccessStatus.AGE_VERIFICATION_UNKNOWN_AGE) {
			new StringBuilder().append("stopPlaybackIfNeeded() -  stopping playback due to insufficient rights: ").append(status);
		}
	}
	
	// Seek to the live position
	void onPlayLive(Content item) {
		new StringBuilder().append("onPlayLive() - ").append(item);
		forgetAgeVerifyExpiryDate2();
		// Position 0 is used here as the live position, and the schedule end date is cleared first
		// so that a stale expiry does not apply to the new position.
		playerFragment.seekTo(0);
	}
	
	// Seek back to the start of the broadcast
	void onPlayFromBeginningOfProgram(Content item) {
		if (item instanceof Broadcast) {
			forgetAgeVerifyExpiryDate2();
			Broadcast broadcast = (Broadcast) item;
			// Time since the broadcast started, in milliseconds, taken from the device clock; for
			// example, a start 15 minutes ago gives 900000.
			long elapsed = Calendar.getInstance().getTime().getTime() - broadcast.getStartTime().getTime();
			new StringBuilder().append("onPlayFromBeginningOfProgram() - ").append(broadcast).append(" started ")
					.append(DateUtils.formatTime(elapsed)).append(" ago");
			// The long is narrowed to int, which holds elapsed times up to about 24.8 days
			// (Integer.MAX_VALUE milliseconds).
			playerFragment.seekTo((int) elapsed);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StringBuilder().append("onCreate() - ").append(this);

		// inhibit screensaver
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(LayoutIds.activity_player3);

		hideNavigationBarIfNeeded();
		
		// disable actionbar's icon and home button
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
		}
		
		// thumbnail dock
		gallerySection = (GallerySectionLayout) findViewById(ViewIds.video_selector);
		gallerySection.hideTextView();
		gallerySection.setMediaItemSelectionListener(this);					// for switching current video
		gallerySection.setMediaItemFocusListener(new EmptySectionListener(this)); // only for moving focus		
		gallerySection.setBackgroundResource(Drawables.background_player_control_video_selector);

		// info pager
		pager = (ViewPager) findViewById(ViewIds.pager);
		pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		
		// check if pager needs to be hidden
		PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		if (!playerConfig.isPagerEnabled()) {
			pager.setVisibility(View.GONE);
		}
		
		// start logic if ready
		if (isAppReady()) {
			onLegacyStartHook();
		}
		
		// finish layouting
		addMiniController(); 
	}

	// Select media item, i.e. show a description dialog for non-playable items or start playing the current video for playable ones
	//
	@Override
	public final void onItemSelected(final Content item) {
		new StringBuilder().append("onSelected() - ").append(item);
		// A selection made while a remote player is still loading sets loadingRemote before the
		// new item is handled.
		if (getSource() == PlaybackSource.REMOTE && getPlaybackState() == PlaybackState.LOADING) {
			loadingRemote = true;
		}

		// Protected items take the playback path; all others only open an info dialog.
		if (item.isProtected()) {
			selectPlayableItem(item);
		} else {
			selectNonPlayableItem(item);
		}
	}

	
	// Select non-playable item, i.e. show the description in a dialog
	//
	private void selectNonPlayableItem(final Content item) {
		new StringBuilder().append("selectNonPlayableItem() - ").append(item);
		
		MediaItemInfoDialog dialog;
		
		// The live-archive controls are offered only for Broadcast items and only when the
		// application flag is on.
		boolean ndvrEnabled = ((MobileApplication) getApplication()).ndvrEnabled;
		if (item instanceof Broadcast && ndvrEnabled) {
			MediaItemInfoArgs args = new MediaItemInfoArgs(item);
			args.clickableEpgEnabled = true;
			
			// The archive window comes from the metadata of the video currently playing, not from
			// the tapped item, so a video must already be selected.
			Content current = findItemFor(selectedVideo);
			int bufferSize = current.getMetadataInt(MetadataKey.NDVR_BUFFER_SIZE);
			args.archiveWindowMillis = bufferSize;
			
			dialog = MediaItemInfoDialog.newInstance(args);
			// Each listener gets the dialog and the tapped item, so it can act on that broadcast
			// and also close the dialog.
			dialog.playLiveListener = new RetryClickListener(this, dialog, item);				// "return to live"
			dialog.playFromBeginningListener = new ConfirmClickListener(this, dialog, item);	// "play from start"
		} else {
			MediaItemInfoArgs args = new MediaItemInfoArgs(item);
			dialog = MediaItemInfoDialog.newInstance(args);
		}

		dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.media.item.info");
	}
	
	// Select media item, i.e. start playback
	//
	private void selectPlayableItem(final Content item) {
		new StringBuilder().append("selectPlayableItem() - ").append(item);

		// checked in "onMediaItemSelected()" before calling this

		// update state
		for (MediaItem mediaItem : videos) {
			// Linear search by index; if no video matches, selectedVideo stays unchanged but the
			// curtain is still rebuilt for it.
			if (mediaItem.getIndex() == item.getPosition()) {
				selectedVideo = mediaItem;
				break;
			}
		}
		
		// Clears any stored age-verification end date before configureCurtainButtons re-authorizes
		// the new selection.
		forgetAgeVerifyExpiryDate2();

		// update ui
		configureCurtainButtons();
	}
	
	// Load video URLs
	//
	@Override
	protected final void onLegacyStartHook() {
		super.onLegacyStartHook();
		
		// start loading/resolving video URLs
		mediaLoader = new MediaLoader();
		mediaLoader.listener = this;
		try {
			// The dock's data source is the application's homescreen tree; if it can't be loaded,
			// a fatal error dialog is shown and no further setup is done.
			mediaLoader.dataSource = ((MobileApplication) getApplication()).getHomescreenItems();
			// Passing null sets a title that ends in a trailing slash, such as "Home/News/", until
			// a video is selected.
			loadVideoUrl(null);
		} catch (LoaderException e2) {
			e2.printStackTrace();
			Error error = new Error(getResources().getString(R.string.failed_to_load_data), 3026);
			showFatalErrorDialog(error);
			return;
		}
	}
	
	// Set the action bar title from the data address and the current video
	private void loadVideoUrl(MediaItem video) {
		// Without an action bar there is nothing to title, so the address is not even resolved.
		if (getSupportActionBar() == null) {
			return;
		}
		
		// name app & data page for title bar
		Bundle extras = getIntent().getExtras();
		DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		Page primary = mediaLoader.resolveSource(address);

		// fill caption with app content structure
		StringBuilder sb = new StringBuilder();
		// Builds "page/section/video", for example "Home/News/Evening report", from the data
		// address in the intent.
		sb.append(primary.name);
		sb.append("/");
		Section section = mediaLoader.getGroup(address);
		sb.append(section.getTitle());
		sb.append("/");
		if (video != null) {
			sb.append(video.getMetadata().getTitle());
		}
		String title = sb.toString();
		setActionBarTitle(title);
	}


	@Override
	public final boolean hasEpg() {
		Bundle extras = getIntent().getExtras();
		DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		// True only when the intent's address resolves to a LiveSection with its hasEpg flag set;
		// a null page or any other section type gives false.
		Section page = findPage(address);
		if (page instanceof LiveSection) {
			return ((LiveSection) page).hasEpg;
		}
		return false;
	}

	@Override
	public final boolean hasTwitterService() {
		// Twitter features count as available only while the application holds a session for the
		// "twitter4j" provider.
		return ((MobileApplication) getApplication()).getSocialProvider("twitter4j") != null;
	}
	
	// Check if sharing has been enabled.
	@Override
	public final boolean isShareEnabled() {
		return ((MobileApplication) getApplication()).shareEnabled;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		if (isAppReady()) {
			onLegacyReadyHook();
		}
		startAnalytics();
	}
	
	@Override
	protected final void onLegacyReadyHook() {
		super.onLegacyReadyHook();
		
		// Data is loaded only when no videos are held yet; onStop does not clear videos, so
		// returning to the screen keeps the current list.
		if (videos.isEmpty()) {
			if (mediaLoader.needsLoad()) {
				Bundle extras = getIntent().getExtras();
				DataAddress address = (DataAddress) extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
				mediaLoader.loadData(address);
			}
			
			if (gallerySection != null) {
				gallerySection.start();
			}
		}
	}
	
	
	@Override
	public final void onCurrentItemAvailable(Content item) {
		// A placeholder section built with an empty item list, so the dock can show the current
		// item's type and layout before the full list arrives.
		Section section = createSection(item.getContentType(), item, new Vector<Content>());
		gallerySection.setSection(section);
	}
	
	// Video data available
	//
	@Override
	public final void onVideoDataAvailable(Content container) {
		new StringBuilder().append("onDataAvailable() - ").append(container);
		
		Vector<Content> imageElements;
		Section section;
		 
		try {
			// ContentGroups must be expanded to show their child elements in the dock
			if (!(container instanceof ContentGroup) || container.isProtected()) {
				imageElements = new Vector<Content>();
				imageElements.add(container);
				section = createSection(container.getContentType(), null, imageElements);
			}
			else {
				ContentGroup group = (ContentGroup) container;
				imageElements = group.getItems();
				section = createSection(container.getContentType(), container, imageElements);
			}
			
			// createVideos throws on an empty list, and then videos, items and the dock keep their
			// previous state while the message is shown.
			videos = createVideos(imageElements);
			items = imageElements;
			selectedVideo = findSelectedVideo(videos);
	
			// update UI
			gallerySection.setSection(section);
			gallerySection.start();
	
			// A single video leaves nothing to choose from, so the dock is hidden.
			if (videos.size() == 1) {
				gallerySection.setVisibility(View.GONE);
			}
	
			// prepare playback
			scheduleRefresh();			
			configureCurtainButtons();
		} catch (PlayerException e) {
			e.printStackTrace();
			new StringBuilder().append("... - ERROR - unable to create videos: ").append(container);
			showMessageText(e.getMessage());
		}
	}
	
	// Section data available
	//
	@Override
	public final void onSectionDataAvailable(Section section) {
		new StringBuilder().append("onDataAvailable() - ").append(section);

		try {
			// items is replaced only after createVideos succeeds, so it keeps its previous value
			// when that call throws.
			Vector<Content> playable = section.getPlayableItems();
			// getPlayableItems drives both lists, so non-playable entries of the section never
			// reach the dock built here.
			videos = createVideos(playable);
			items = playable;
			
			Content container = null;
			if (section instanceof LoadMoreSection) {
				LoadMoreSection loadSection = (LoadMoreSection) section;
				container = loadSection.container;
			}
			// firstElement is safe here because createVideos has already thrown for an empty list;
			// the first item's type decides the dock layout for the whole list.
			ContentType type = items.firstElement().getContentType();
			Section wrapped = createSection(type, container, items);
			selectedVideo = findSelectedVideo(videos);
	
			// update UI
			gallerySection.setSection(wrapped);
			gallerySection.start();
	
			if (videos.size() == 1) {
				gallerySection.setVisibility(View.GONE);
			}
	
			// prepare playback
			scheduleRefresh();
			configureCurtainButtons();
		} catch (PlayerException e) {
			e.printStackTrace();
			new StringBuilder().append("... - ERROR - unable to create videos: ").append(section);
			showMessageText(e.getMessage());
		}
	}
	
	// Post the playback start to the handler
	//
	private void scheduleRefresh() {
		// Posted rather than run directly, so playback starts only after configureCurtainButtons
		// has finished switching the player and updating the UI.
		handler.post(new StartPlaybackRunnable(this));
	}

	private void configureCurtainButtons() {
		// Resolved once and used for the related-content buttons, the info page and authorization;
		// it is null if no item matches the selected video.
		Content item = findItemFor(selectedVideo);
		
		// Local playback gets a provider chosen from the selected item's content; remote playback
		// uses HlsFragmentProvider.
		if (playbackLocation == PlaybackSource.LOCAL) {
			PlaybackProvider provider = LocalPlaybackFactory.create(findItemFor(selectedVideo));
			switchPlayerFragment(provider);
		}
		else {
			switchPlayerFragment(new HlsFragmentProvider());
		}

		// Title, analytics, button visibility, focus, pager and authorization are all refreshed
		// together so that they match the newly selected video.
		loadVideoUrl(selectedVideo);
		trackVideoPlay(selectedVideo);
		
		new StringBuilder().append("configureCurtainButtons() - ").append(item);

		// RSS: check if any RSS item can be clicked
		boolean hasRssItems = hasItemsOfType(ContentType.RELATED_RSS);
		if (hasRelated(item, ContentType.RELATED_RSS)) {
			hasRssItems = true;
		}
		
		View rssButton = findViewById(ViewIds.video_player_rss_button);
		if (rssButton != null) {
			if (hasRssItems) {
				rssButton.setVisibility(View.VISIBLE);
			}
			else {
				rssButton.setVisibility(View.GONE);
			}
		}

		// STATS: check if any stats item can be clicked
		boolean hasStatsItems = hasItemsOfType(ContentType.RELATED_STATS);
		if (hasRelated(item, ContentType.RELATED_STATS)) {
			hasStatsItems = true;
		}
		
		View statsButton = findViewById(ViewIds.video_player_stats_button);
		if (statsButton != null) {
			if (hasStatsItems) {
				statsButton.setVisibility(View.VISIBLE);
			}
			else {
				statsButton.setVisibility(View.GONE);
			}
		}

		// WEB: check if any "web" item can be clicked
		boolean hasWebItems = hasItemsOfType(ContentType.RELATED_WEB);
		if (hasRelated(item, ContentType.RELATED_WEB)) {
			hasWebItems = true;
		}
		
		View webButton = findViewById(ViewIds.video_player_web_button);
		if (webButton != null) {
			if (hasWebItems) {
				webButton.setVisibility(View.VISIBLE);
			}
			else {
				webButton.setVisibility(View.GONE);
			}
		}
		
		// update buttons' visibility
		PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

		// EPG: available only in livestream mode
		View epgButton = (View) findViewById(ViewIds.video_player_epg_button);
		// The EPG button needs both a live section with an EPG and the config flag; the comments
		// and share buttons depend on one flag each.
		if (hasEpg() && playerConfig.isEpgEnabled()) {
			epgButton.setVisibility(View.VISIBLE);
		} else {
			epgButton.setVisibility(View.GONE);
		}
		
		View commentsButton = (View) findViewById(ViewIds.video_player_comments_button);
		if (playerConfig.isCommentsEnabled()) {
			commentsButton.setVisibility(View.VISIBLE);
		}
		else {
			commentsButton.setVisibility(View.GONE);
		}

		View shareButton = (View) findViewById(ViewIds.video_player_share_button);
		if (((MobileApplication) getApplication()).shareEnabled) {
			shareButton.setVisibility(View.VISIBLE);
		}
		else {
			shareButton.setVisibility(View.GONE);
		}
		
		// The video is captured now so the posted focus runnable uses this selection even if
		// selectedVideo changes before it runs.
		MediaItem video = selectedVideo; // create const for inner class
		handler.post(new FocusItemRunnable(this, video));
			
		// update buttons' states
		updateButtonStates(findViewById(ViewIds.video_player_info_button));
			
		// set into pager
		showInfoPage(item);
		
		supportInvalidateOptionsMenu();

		// validate item with cumulative access privilege
		authorizeContent(item, new Activity3StatusListener(this));
	}

	/**
	 * Linear search over items by position; it returns null when nothing matches and throws if
	 * item is null.
	 */
	Content findItemFor(MediaItem item) {
		Content found = null;
		for (Content current : items) {
			if (current.getPosition() == item.getIndex()) {
				found = current;
				break;
			}
		}
		return found;
	}

	private void switchPlayerFragment(PlaybackProvider playbackProvider) {
		// The provider may return the current player unchanged, and then no fragment transaction
		// runs.
		PlayerView newPlayer = playbackProvider.decorate(playerFragment);
		if (playerFragment != newPlayer) {
			new StringBuilder().append("... changing PlayerFragment to: ").append(newPlayer);
			
			Fragment newFragment = newPlayer.asFragment();
			// The tag identifies the one player fragment in the dock; the old one is removed in
			// its own transaction before the new one is added.
			Fragment oldFragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
			if (oldFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(oldFragment).commit();
			}
			getSupportFragmentManager()
				.beginTransaction()
				.add(ViewIds.video_fragment_dock, newFragment, "com.eldelin.fuugo.core.tag.local.player")
				.commit();
		}
		
		// Assigned in both cases so that playerFragment always refers to what the provider
		// returned.
		this.playerFragment = newPlayer;
	}

	final void postPlaybackUpdate() {
		handler.post(new PreparePlaybackRunnable(this));
	}

	@Override
	protected final void onRemoteDeviceReady() {
		// disable local player
		switchPlayerFragment(new HlsFragmentProvider());

		// The local fragment is swapped first, and stopping is posted so it runs after the swap's
		// work on the handler's thread.
		handler.post(new StopPlaybackRunnable(this));
	}

	@Override
	protected final void onPlaybackLocationChanged(boolean localPlayback) {
		// The provider is chosen from the selected item alone; the boolean argument is not read
		// here.
		switchPlayerFragment(LocalPlaybackFactory.create(findItemFor(selectedVideo)));
	}
	
	@Override
	public final PlayerController getResolver(MediaItem video) {
		// Only URLs containing this marker get a dedicated front end from the application; for all
		// other URLs the result is null.
		if (video.getDefaultQuality().url.contains("octoshape")) {
			return ((MobileApplication) getApplication()).getVideoFrontEnd("fi.eldelin.fuugo.frontend.id.octo");
		}
		else {
			return null;
		}
	}

	@Override
	public final void requestSeek(final ResolveListener listener, int position) {
		// handle seeking for Chromecast
		if (((MobileApplication) getApplication()).tokenStrategy.isAgeVerificationEnabled() && selectedVideo.getMetadata().isLive()) {
			// play from point in time in Chromecast
			cancelPendingCallbacks();
			
			Content remoteItem = findItemFor(selectedVideo);
			((MobileApplication) getApplication()).tokenStrategy.verifyAge(remoteItem, position, new Activity3AccessCallback(this, listener));
		}
		else {
			listener.onResolved();
		}
	}
	
	
	@Override
	public final void onPlayRequested(MediaItem item) {
		new StringBuilder().append("onPlaybackStarted() - ").append(item);

		// Any remote playback is stopped before the local item becomes current.
		stopRemotePlayback();

		// remember current item
		selectedVideo = item;
			
		// Resets the pager and the buttons to the info tab for the newly started item.
		onInfoButtonClick(findViewById(ViewIds.video_player_info_button));
		
		// update pager for current content
		Content content = findItemFor(item);
		pagerAdapter.setContent(content);

		// For age-verified schedules, pending work is dropped and a fetch task is posted, so only
		// this item's check stays queued.
		if (content instanceof Schedule && ((MobileApplication) getApplication()).tokenStrategy.isAgeVerificationEnabled()) {
			cancelPendingCallbacks();
			handler.post(new Activity3FetchTask(this, (byte) 0));
		}

		// The subscription id from the content metadata starts the application's user updater for
		// this video.
		String videoId = content.getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE);
		((MobileApplication) getApplication()).startUserUpdater(videoId);
	}

	private Vector<MediaItem> createVideos(Vector<Content> items) throws PlayerException {
		// An empty list is reported as a PlayerException carrying the localized "no content" text,
		// which the data callbacks show as a message.
		if (items.size() == 0) {
			String msg = getResources().getString(R.string.info_nocontent);
			throw new PlayerException(msg);
		}
		else {
			Vector<MediaItem> mediaItems = VideoFactory.createVideos(items, ((MobileApplication) getApplication()).getVideoEntitlements(), ((MobileApplication) getApplication()).authStore);
			new StringBuilder().append("createVideos() - videos: ").append(mediaItems.size());
			return mediaItems;
		}
	}
	
	private MediaItem findSelectedVideo(Vector<MediaItem> videos) {
		if (videos.isEmpty()) {
			return null;
		}
		else {
			// find by position
			int itemId = ((DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address")).itemId;
			MediaItem selected = null;
			for (MediaItem video : videos) {
				new StringBuilder().append("... ").append(video);
				if (video.getIndex() == itemId) {
					selected = video;
					break;
				}
			}
			
			// If no index matches, the first video is used; for example, itemId 5 with indexes 0
			// to 2 selects index 0.
			if (selected == null) {
				if (videos.size() > 0) {
					// fall back to first item
					selected = videos.firstElement();
				}
			}
			
			return selected;
		}
	}
	
	@Override
	public final void showErrorMessage(String text) {
		showMessageText(text);
	}

	@Override
	public void onBackPressed() {
		// let the player consume the back press first
		if (playerFragment == null || !playerFragment.handleBackPressed()) {
			super.onBackPressed();
		}
	}
	
	// Clear caches
	@Override
	public void onStop() {
		super.onStop();
		new StringBuilder().append("onStop() - ").append(this);

		// mediaLoader is null if onLegacyStartHook never ran, for example when the app was not
		// ready in onCreate.
		if (mediaLoader != null) {
			mediaLoader.release();
		}
		
		// release app resources
		gallerySection.stop();
		if (AuthManager.isLoggedIn()) {
			AuthManager.getInstance().release();
		}
		
		stopAnalytics();
		// Removes every posted runnable, so no playback, focus or fetch step runs after the screen
		// stops.
		cancelPendingCallbacks();
		forgetAgeVerifyExpiryDate2();
	}

	private Section createSection(ContentType contentType, Content container, Vector<Content> items) {
		Section section;
		
		// determine thumbnail section contents
		if (contentType == ContentType.SEARCH) {
			TypedContentGroup group = (TypedContentGroup) container;
			contentType = group.getGroupType();
		}
		
		if (contentType == ContentType.CLIP || contentType == ContentType.PLAYLIST || contentType == ContentType.PRODUCT) {
			if (container != null) {
				// With a container the dock can load more items from it; without one it is a fixed
				// playlist of the given items.
				section = new LoadMoreSection(container, "load-more-selector", items);
			}
			else {
				section = new Section(ContentType.PLAYLIST, 0, "vod-selector", items);
			}
			section.layoutName = "gallery";
			
			PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
			// A custom thumbnail style is taken from the first item, or from the container when
			// the list is empty.
			if (playerConfig.usesCustomThumbnail()) {
				if (!items.isEmpty()) {
					section.primarySize = pickThumbnailStyle(items.firstElement());
				}
				else {
					section.primarySize = pickThumbnailStyle(container);
				}
			}
			else {
				section.primarySize = playerConfig.layoutType;
			}
			section.extraItems = getDataItems();
		}
		else if (contentType == ContentType.MOVIE) {
			// Movies always use a fixed 2:3 layout, whatever the config says.
			section = new Section(ContentType.PLAYLIST, 0, "movie-selector", items);
			section.layoutName = "gallery";
			section.primarySize = LayoutType.SMALL_2_TO_3_L2;
			section.extraItems = getDataItems();
		}
		else if (contentType == ContentType.LIVESTREAM) {
			LiveSection liveSection = new LiveSection(ContentType.LIVESTREAM, 0, "livestream-selector", items);
			section = liveSection;
			section.extraItems = getDataItems();
			liveSection.hasEpg = hasEpg();

			PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
			// The config flags are checked in order, so the 16:9 flag wins if both are set.
			if (playerConfig.isMolecular16x9()) {
				section.primarySize = LayoutType.MOLECULAR_16_TO_9_L3;
			}
			else if (playerConfig.isSquareLayout()) {
				section.primarySize = LayoutType.MOLECULAR_SQUARE_L3;
			}
			else {
				section.primarySize = LayoutType.TINY_16_TO_9_L2;
			}
		}
		else {
			// Any other type raises an unchecked exception, which the PlayerException handlers in
			// the data callbacks do not catch.
			throw new UnsupportedOperationException("Unsupported content type: " + contentType);
		}

		return section;
	}
	
	private static LayoutType pickThumbnailStyle(Content item) {
		LayoutType layout;
		
		// determine size and layout
		boolean hasThumbnails = item.hasImage(ImageType.THUMBNAIL);
		boolean hasPosters = item.hasImage(ImageType.POSTER);
		// Posters without thumbnails give a portrait 2:3 tile; any other case, including neither
		// image, gives 16:9.
		if (!hasThumbnails && hasPosters) {
			layout = LayoutType.LILLIPUTIAN_2_TO_3_L5;
		} else {
			layout = LayoutType.SMALL_16_TO_9_L12;
		}
		
		return layout;
	}
	
	private Vector<Content> getDataItems() {
		DataAddress address = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		Section page = findPage(address);
		// These are the extra items of the page the intent's address points to, or null when that
		// page isn't found.
		return page != null ? page.getOrCreateExtraItems() : null;
	}

	private boolean hasItemsOfType(ContentType type) {
		Vector<Content> collected = getDataItems();
		if (collected != null) {
			for (Content item : collected) {
				if (item.getContentType() == type) {
					return true;
				}
			}
		}
		return false;
	}
	
	private static boolean hasRelated(Content item, ContentType type) {
		boolean has = true;
		// Assumes getChildren returns a list, possibly empty, for any type.
		List<Content> items = item.getChildren(type);
		if (items.isEmpty()) {
			has = false;
		}
		return has;
	}
	
	@Override
	protected final void onAuthSuccess() {
	}

	@Override
	protected final void onDataAddressChanged(DataAddress address) {
		new StringBuilder().append("retryPlayback() - ").append(address);
		postPlaybackUpdate();
	}
	
	@Override
	protected final void onMediaItemLoaded(Content data) {
		postPlaybackUpdate();
	}
	
	@Override
	public final void playItem(Content element) {
		// The element's position is used as the tweet id to open.
		long tweetId = element.getPosition();
		openTwitterUser(tweetId);
	}

	
	@Override
	protected final void onAuthCancelled() {
	}
	
	@Override
	protected final void onLoginFailed() {
		// Posted so the auth dialog opens after the current callback returns.
		handler.post(new Activity3AuthDialogTask(this));
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	protected final void onDataHook() {
		// read subscription tab code and program id
		if (selectedVideo != null) {
			new StringBuilder().append("updateAuthorization() - ").append(selectedVideo);

			Content item = findItemFor(selectedVideo);
			String subscriptionId = item.getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE);
			((MobileApplication) getApplication()).updateVideoAuthorizationToken2(selectedVideo, subscriptionId);
			((MobileApplication) getApplication()).startUserUpdater(subscriptionId);
		}
	}

	@Override
	protected final void onLoginCompleted() {
		postPlaybackUpdate();
	}
	
	@Override
	protected final Content getCurrentItem() {
		return findItemFor(selectedVideo);
	}

	@Override
	protected final DataAddress createDefaultAddress(int currentPosition) {
		DataAddress address = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		// Keeps the page and section of the launching address and replaces only the item position.
		return DataAddress.forContent(address.pageId, address.sectionId, currentPosition);
	}

	
	// *** USER ACTIONS ***
	
	@Override
	public final void onShareHook() {
		onShareButtonClick(null);
	}
	
	
	private void cancelPendingCallbacks() {
		// A null token removes all callbacks and messages on this handler, not just one kind of
		// runnable.
		handler.removeCallbacksAndMessages(null);
	}
	
	
	final void forgetAgeVerifyExpiryDate2() {
		Content content = findItemFor(selectedVideo);
		// Only Schedule content has an end date; for any other type, or when no item matches,
		// nothing happens.
		if (content instanceof Schedule) {
			new StringBuilder().append("forgetAgeVerifyExpiryDate() - ").append(content);
			Schedule schedule = (Schedule) content;
			schedule.setEndDate((Date) null);
		}
	}
	
	
	//*** LAYOUT HELPERS ***
	
	public void onStartAuthorizationClick(View source) {
		// The view's tag holds the scheme name used to look up the playback provider.
		String schemeName = (String) source.getTag();
		PlaybackProvider provider = LocalPlaybackFactory.find(schemeName);
		switchPlayerFragment(provider);
	}
	
	public void onInfoButtonClick(View source) {
		updateButtonStates(source);
		showInfoPage(findItemFor(selectedVideo));
	}
	
	public void onEpgButtonClick(View source) {
		updateButtonStates(source);
		Content item = findItemFor(selectedVideo);
		
		new StringBuilder().append("setViewPagerForEpg() - ").append(item);

		Vector<InfoItem> items = new Vector<InfoItem>();
		// The EPG tab shows a single page for the current item.
		items.add(new InfoItem(InfoType.EPG, item, getString(R.string.programguide_title)));
		setPages(items);
	}

	public void onRssButtonClick(View source) {
		updateButtonStates(source);
		showRelatedPage(findItemFor(selectedVideo), ContentType.RELATED_RSS);
	}


	public void onStatsButtonClick(View source) {
		updateButtonStates(source);
		showRelatedPage(findItemFor(selectedVideo), ContentType.RELATED_STATS);
	}


	public void onWebButtonClick(View source) {
		updateButtonStates(source);
		showRelatedPage(findItemFor(selectedVideo), ContentType.RELATED_WEB);
	}

	public void onCommentsButtonClick(View source) {
		updateButtonStates(source);
		Content item = findItemFor(selectedVideo);
		new StringBuilder().append("setViewPagerForComments() - ").append(item);
		
		Vector<InfoItem> pageItems = new Vector<InfoItem>();
		AuthSession authSession = ((MobileApplication) getApplication()).getSocialProvider("twitter4j");
		// Without a Twitter session the pager is given no pages.
		if (authSession != null) {
			pageItems.add(new CommentsItem("twitter4j", authSession.getId(), item));
		}

		setPages(pageItems);
	}

	public void onShareButtonClick(View source) { 
		String text = ShareUtils.getShareText(this, findItemFor(selectedVideo));
		shareText(getResources().getString(R.string.sharing_default_subject), text);
	}
	
	private void showInfoPage(Content item) {
		new StringBuilder().append("setViewPagerForInfo() - ").append(item);

		Vector<InfoItem> items = new Vector<InfoItem>();
		
		PlayerConfig playerConfig = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		if (playerConfig.isInfoEnabled()) {
			items.add(new InfoItem(InfoType.VIDEO_INFO, item, getString(R.string.message_info)));
		}
		setPages(items);
	}

	private void showRelatedPage(Content content, ContentType contentType) {
		new StringBuilder().append("setViewPagerForRelated() - ").append(content).append(", ").append(contentType);

		Vector<InfoItem> items = new Vector<InfoItem>();

		// add from parent page
		Vector<Content> collected = getDataItems();
		if (collected != null) {
			for (Content current : collected) {
				if (current.getContentType() == contentType) {
					InfoItem infoItem = new InfoItem(InfoType.RELATED, current, current.getId());
					items.add(infoItem);
				}
			}
		}
		
		// add from item
		List<Content> related = content.getChildren(contentType);
		for (Content relatedItem : related) {
			items.add(new InfoItem(InfoType.RELATED, relatedItem, relatedItem.getId()));
		}
		
		setPages(items);		
	}

	private void setPages(Vector<InfoItem> items) {
		// A fresh adapter is set each time, so no pages from the previous tab stay behind.
		pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		
		// populate
		pagerAdapter.setItems(items);
	}
	
	
	// ActionBar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// inflate menu items from resource
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuIds.menu_player, menu);
		
		setupMenuItems(menu);
		return true;
	}

	
	// Highlight the clicked button, reset the others
	private void updateButtonStates(View source) {
		ImageButton infoButton = (ImageButton) findViewById(ViewIds.video_player_info_button);
		ImageButton epgButton = (ImageButton) findViewById(ViewIds.video_player_epg_button);
		ImageButton rssButton = (ImageButton) findViewById(ViewIds.video_player_rss_button);
		ImageButton statsButton = (ImageButton) findViewById(ViewIds.video_player_stats_button);
		ImageButton commentsButton = (ImageButton) findViewById(ViewIds.video_player_comments_button);
		ImageButton shareButton = (ImageButton) findViewById(ViewIds.video_player_share_button);

		// Each button shows its pressed icon only when it is the source; a source that matches
		// none of them resets all buttons to idle.
		setButtonIcon(source, infoButton, Drawables.icon_info, Drawables.icon_info_pressed);
		setButtonIcon(source, epgButton, Drawables.icon_epg, Drawables.icon_epg_pressed);
		setButtonIcon(source, rssButton, Drawables.icon_rss, Drawables.icon_rss_pressed);
		setButtonIcon(source, statsButton, Drawables.icon_stats, Drawables.icon_stats_pressed);
		setButtonIcon(source, commentsButton, Drawables.logo_twitter, Drawables.logo_twitter_pressed);
		setButtonIcon(source, shareButton, Drawables.icon_share, Drawables.icon_share_pressed);
	}
	
	
	private static void setButtonIcon(View source, ImageButton button, int idle, int active) {
		// Buttons missing from the current layout come back as null and are skipped.
		if (button != null) {
			if (source == button) {
				button.setImageResource(active);
			}
			else {
				button.setImageResource(idle);
			}
		}
	}
	
	
	@Override
	public final void onSettingsClosed() {
		showEpgDialog();
	}
	

	public void onShowEpgClick(View view) {
		showEpgDialog();
	}
	
	
	@Override
	public final Section getCurrentSection() {
		return gallerySection.getSection();
	}

	@Override
	public final void onEpgShown() {
	}

	// Show the horizontal EPG dialog unless it is already shown
	private void showEpgDialog() {
		Fragment dialog = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.horizontal");
		
		// The tag lookup prevents a second EPG dialog from being stacked on one that is already
		// showing.
		if (dialog == null) {
			HorizontalEpgDialog.newInstance().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.epg.horizontal");
		}
	}
}
