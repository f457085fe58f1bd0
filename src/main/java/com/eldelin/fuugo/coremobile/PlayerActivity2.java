/*
 * Hosts playback for one section of content. onCreate picks a layout from the context string in
 * the intent's player config, installs a local or remote player fragment in the resizer view and
 * sets up the info pager. onLegacyStartHook and onLegacyReadyHook then load the intent's data
 * address through a MediaLoader. Loaded content arrives in onMediaItemAvailable or
 * onSectionAvailable, which build two parallel vectors, Content and MediaItem, matched by position
 * and index, wrap them in a Section for the selector and hand the videos to the player. Selector
 * picks, remote keys, channel jumps and dialogs all end in onItemSelected, while authorization,
 * age verification and last-played persistence hang off player callbacks.
 */
package com.eldelin.fuugo.coremobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eldelin.fuugo.access.api.AccessStatus;
import com.eldelin.fuugo.ui.cast.PlaybackSource;
import com.eldelin.fuugo.ui.cast.PlaybackState;
import com.eldelin.fuugo.loading.LoaderException;
import com.eldelin.fuugo.model.content.Broadcast;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentGroup;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.Schedule;
import com.eldelin.fuugo.model.content.TypedContentGroup;
import com.eldelin.fuugo.model.playback.ContentCollection;
import com.eldelin.fuugo.model.playback.SelectionListener;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.eldelin.fuugo.homescreen.LiveSection;
import com.eldelin.fuugo.homescreen.LoadMoreSection;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.core.account.AgeVerificationCallback;
import com.eldelin.fuugo.core.account.AuthManager;
import com.eldelin.fuugo.core.ui.dialog.SimpleDialog;
import com.eldelin.fuugo.core.ui.dialog.DialogBuilder;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.ScreenConfig;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.MediaLoader;
import com.eldelin.fuugo.core.utils.MediaLoaderListener;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.core.utils.ShareUtils;
import com.eldelin.fuugo.coremobile.ui.EpgLauncher;
import com.eldelin.fuugo.coremobile.ui.activity.SectionActivity;
import com.eldelin.fuugo.coremobile.ui.dialogs.ChannelSelectorDialog;
import com.eldelin.fuugo.coremobile.ui.dialogs.FullPeripheryChannelSelector;
import com.eldelin.fuugo.coremobile.ui.epgdialog.HorizontalEpgDialog;
import com.eldelin.fuugo.coremobile.ui.epgdialog.MediaItemInfoArgs;
import com.eldelin.fuugo.coremobile.ui.epgdialog.MediaItemInfoDialog;
import com.eldelin.fuugo.coremobile.ui.dialog.EpgDialog;
import com.eldelin.fuugo.coremobile.ui.dialogs.VideoSelectorDialog;
import com.eldelin.fuugo.coremobile.ui.pager.CommentsPageListener;
import com.eldelin.fuugo.coremobile.ui.info.CommentsItem;
import com.eldelin.fuugo.coremobile.ui.info.InfoPagerAdapter;
import com.eldelin.fuugo.coremobile.ui.pager.PagerContentProvider;
import com.eldelin.fuugo.coremobile.ui.info.InfoItem;
import com.eldelin.fuugo.coremobile.ui.info.InfoType;
import com.eldelin.fuugo.coremobile.ui.pager.RelatedPageListener;
import com.eldelin.fuugo.coremobile.ui.player.tv.ChannelJumpingBadge;
import com.eldelin.fuugo.coremobile.ui.player.tv.CommentCounterListener;
import com.eldelin.fuugo.coremobile.ui.player.tv.CommentView;
import com.eldelin.fuugo.coremobile.ui.player.tv.TvPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player.tv.TvPlayerHost;
import com.eldelin.fuugo.coremobile.ui.player2.MediaPlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerEventListener;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerHost;
import com.eldelin.fuugo.coremobile.ui.player2.RemotePlayerFragment;
import com.eldelin.fuugo.coremobile.ui.player2.PlayerException;
import com.eldelin.fuugo.coremobile.ui.player2.VideoPlayer;
import com.eldelin.fuugo.coremobile.ui.player2.YouTubePlayerFragment;
import com.eldelin.fuugo.coremobile.ui.sections.GallerySectionLayout;
import com.eldelin.fuugo.coremobile.ui.sections.SectionListener;
import com.eldelin.fuugo.loader.MediaItemLoader;
import com.eldelin.fuugo.video.VideoFactory;
import com.eldelin.fuugo.social.api.auth.AuthSession;
import com.eldelin.fuugo.utils.Size;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlayerController;

import java.util.Date;
import java.util.Vector;

/**
 * The many host and listener interfaces let player fragments, selectors, pager pages and dialogs
 * call back into this activity, so most public methods here are entry points used by those
 * components rather than by the activity itself.
 */
public class PlayerActivity2
	extends CastPlayerActivity
	implements TvPlayerHost, PlayerHost, PlayerEventListener, MediaLoaderListener, SectionListener, CommentsPageListener, PagerContentProvider, RelatedPageListener, EpgLauncher, DialogInterface.OnDismissListener, SectionActivity
{
	private InfoPagerAdapter pagerAdapter;
	private ViewPager pager;
	/**
	 * Created in onLegacyStartHook and released in onStop; getSectionPath dereferences it, so the
	 * title and the previously played preference key can only be computed after onLegacyStartHook
	 * has run.
	 */
	private MediaLoader playbackSession = null;
	/**
	 * Set in onCreate when an octo HLS context has no octo front end registered; onLegacyStartHook
	 * then leaves the MediaLoader without a listener or data source, so no content is ever
	 * delivered.
	 */
	private boolean unsupportedPlayback = false;

	/**
	 * Kept parallel with videos: a Content matches a MediaItem when getPosition equals getIndex,
	 * and both vectors are replaced together in onMediaItemAvailable and onSectionAvailable.
	 */
	private Vector<Content> mediaItems = new Vector<Content>();
	Vector<MediaItem> videos = new Vector<MediaItem>();
	/**
	 * Each time this changes, the inherited currentItem is set to the same value so that
	 * base-class code sees the same video.
	 */
	MediaItem currentVideo = null;
	/**
	 * Assigned only on the TV path, in showSection and applySection; loadMoreIfPossible,
	 * computeViewSize and getCurrentSection read it, and it stays null for phone layouts.
	 */
	Section currentSection;
	/**
	 * Created lazily by loadMoreIfPossible and never set back to null; onStart re-adds
	 * loadMoreListener and onStop clears and detaches it, and onBackPressed reports RESULT_OK only
	 * when it exists.
	 */
	private ContentCollection moreLoader = null;
	private SelectionListener loadMoreListener = null;
	/**
	 * True while the player fills the screen; hidePlayerUi sets it, showPlayerUi clears it, and
	 * togglePlayerUi and onBackPressed branch on it.
	 */
	private boolean playerHidden = false;
	GallerySectionLayout videoSelector;
	/**
	 * Points at whichever fragment currently plays, either the local one tagged local.player or
	 * the remote one tagged remote.player; onPlaybackLocationChanged and onRemoteDeviceReady swap
	 * it.
	 */
	VideoPlayer playerFragment;
	/**
	 * Applied to the resizer view by showPlayerUi. On tablets onCreate sets a zero-width, weight
	 * 1.0 share of the row; on other devices onCreate registers a layout listener instead of
	 * assigning it.
	 */
	LinearLayout.LayoutParams visibleParams = null;
	View resizerView;
	/**
	 * Carries the age-verification fetch and login-failure dialog tasks; cancelPendingCallbacks
	 * removes everything queued on it, so a newer request drops older ones.
	 */
	Handler handler = new Handler();

	/**
	 * Shared by every instance; hidePlayerUi puts it on the resizer view so the player fills the
	 * whole content area.
	 */
	private static final LinearLayout.LayoutParams matchParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	// used by the player's helper listeners

	static Content getMediaItem( final PlayerActivity2 activity, final MediaItem video )
	{
		// The static helpers from here down give the player's separate listener classes access to
		// private methods of a given activity instance.
		return activity.getMediaItemForVideo(video);
	}

	/**
	 * Stops the current player for eight denial statuses: trial expired, subscription required,
	 * invalid user, error and the four age-verification statuses; any other status leaves playback
	 * running.
	 */
	static void stopPlaybackIfNeeded( final PlayerActivity2 activity, final AccessStatus accessStatus )
	{
		if (accessStatus == AccessStatus.TRIAL_PERIOD_HAS_EXPIRED || accessStatus == AccessStatus.SUBSCRIPTION_REQUIRED
				|| accessStatus == AccessStatus.INVALID_USER || accessStatus == AccessStatus.ERROR
				|| accessStatus == AccessStatus.AGE_VERIFICATION_REQUIRED
				|| accessStatus == AccessStatus.AGE_VERIFICATION_BLOCKED
				|| accessStatus == AccessStatus.AGE_VERIFICATION_RESTRICTED
				|| accessStatus == AccessStatus.AGE_VERIFICATION_UNKNOWN_AGE)
		{
			new StringBuilder().append("stopPlaybackIfNeeded() -  stopping playback due to insufficient rights: ").append(accessStatus);
			activity.playerFragment.stopPlayback();
		}
	}

	static void reportAccessStatus( final PlayerActivity2 activity, final AccessStatus accessStatus, final MediaItem video )
	{
		activity.notifyAuthorization(accessStatus, video);
	}

	static Vector createVideos( final PlayerActivity2 activity, final Vector items )
		throws PlayerException
	{
		// Throws PlayerException when items is empty, as createVideos2 does.
		return activity.createVideos2(items);
	}

	static void rememberVideo( final PlayerActivity2 activity, final MediaItem video )
	{
		activity.savePreviouslyPlayed(video);
	}

	static void logPlayFromBeginning( final Content mediaItem )
	{
		new StringBuilder().append("onPlayFromBeginning() - ").append(mediaItem);
	}

	@Override
	public void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		new StringBuilder().append("onCreate() - ").append(this);

		// Throws IllegalArgumentException when the intent carries no player config, so the
		// getParcelable result read on the next lines is non-null.
		checkDataAddress();

		// Keeps the display awake for as long as this window is shown.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		final PlayerConfig config = ((PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config"));

		final String contextId = config.context;
		// The four native and HLS contexts get the TV layout on televisions and the phone layout
		// elsewhere; the two YouTube contexts get the YouTube layout. initVideoSelector runs only
		// for layouts with a selector, so videoSelector stays null on TV native playback.
		if ( ( contextId.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod") ) || ( contextId.equals("com.eldelin.fuugo.core.player.context.octo.hls.live") ) || ( contextId.equals("com.eldelin.fuugo.core.player.context.media.player.live") ) || ( contextId.equals("com.eldelin.fuugo.core.player.context.media.player.vod") ) )
		{
			if (MobileApplication.isTelevision(this))
			{
				setContentView(LayoutIds.activity_tv_player);
			}
			else
			{
				setContentView(LayoutIds.activity_player2);
				initVideoSelector();
			}
		}
		else if ( ( contextId.equals("com.eldelin.fuugo.core.player.context.youtube.live") ) || ( contextId.equals("com.eldelin.fuugo.core.player.context.youtube.vod") ) )
		{
			setContentView(LayoutIds.activity_youtube_player);
			initVideoSelector();
		}

		// prepare fragments

		resizerView = findViewById(ViewIds.fragment_resizer);

		// A local start adds or shows the local fragment with restore false, so nothing plays
		// until content arrives. A remote start installs the remote fragment and asks it to play
		// currentVideo, which is still null here.
		if (getSource() == PlaybackSource.LOCAL)
		{
			onPlaybackLocationChanged(false);
		} // instantiate local player
		else
		{
			onRemoteDeviceReady(); // show remote player
		}

		// prepare info pager

		pager = (ViewPager) findViewById(ViewIds.pager);
		// setInfoItems later replaces this adapter with a fresh one each time the pager content
		// changes.
		pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		if ( config.isPagerEnabled() == false )
		{
			pager.setVisibility(View.GONE);
		}

		// verify capabilities

		if (( ( contextId.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod") ) || ( contextId.equals("com.eldelin.fuugo.core.player.context.octo.hls.live") ) ) &&
				( ( (MobileApplication) getApplication() ).getVideoFrontEnd("fi.eldelin.fuugo.frontend.id.octo") == null ))
		{
			// Only the two octo HLS contexts need this front end; the flag stops onLegacyStartHook
			// from wiring up data loading.
			unsupportedPlayback = true;
			showMessageDialogRes(R.string.unsupported_playback_capibility);
		}

		// The legacy start hook runs from here only when the application reports itself ready.
		if ( isAppReady() )
		{
			onLegacyStartHook();
		}

		hideNavigationBarIfNeeded();

		if ( getSupportActionBar() != null )
		{
			getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(Drawables.background_actionbar_player));
			getSupportActionBar().setDisplayShowHomeEnabled(false);
			getSupportActionBar().setDisplayUseLogoEnabled(false);

			if (MobileApplication.isTelevision(this))
			{
				getSupportActionBar().hide();
			}
		}

		// On tablets the player shares the row with other views by weight; on phones the resizer's
		// layout listener is registered, and only while its observer is still alive.
		if (MobileApplication.isTablet(this))
		{
			visibleParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		}
		else
		{
			final ViewTreeObserver viewTreeObserver = resizerView.getViewTreeObserver();

			if (viewTreeObserver.isAlive())
			{
				viewTreeObserver.addOnGlobalLayoutListener(new PlayerLayoutListener(this));
			}
		}

		addMiniController();
	}

	/**
	 * Returns the octo front end for the two octo HLS contexts and null for every other context;
	 * the result is passed to each player's setSource together with the video list.
	 */
	private PlayerController getOctoSource()
	{
		final PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		final String contextId = config.context;

		if ( ( ( contextId.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod") ) || ( contextId.equals("com.eldelin.fuugo.core.player.context.octo.hls.live") ) ) )
		{
			return ( (MobileApplication) getApplication() ).getVideoFrontEnd("fi.eldelin.fuugo.frontend.id.octo");
		}

		return null;
	}

	/**
	 * Wires the selector to this activity: item selection goes to onItemSelected, load-more
	 * requests to loadMoreIfPossible, and focus changes to a MediaItemFocusListener. The text view
	 * is hidden so only thumbnails show.
	 */
	private void initVideoSelector()
	{
		videoSelector = (GallerySectionLayout) findViewById(ViewIds.video_selector);
		videoSelector.hideTextView();
		videoSelector.setMediaItemSelectionListener(this);
		videoSelector.setMediaItemFocusListener(new MediaItemFocusListener(this));
		videoSelector.setLoadMoreListener(this);
		videoSelector.setBackgroundResource(Drawables.background_player_control_video_selector);
	}

	@Override
	public final void onItemSelected( final Content mediaItem )
	{
		new StringBuilder().append("onSelected() - ").append(mediaItem);

		// Clears the end date of the current Schedule, if any, before switching away from it.
		forgetAgeVerifyExpiry();

		// A remote device that is already playing gets loadingRemote set, so the base class can
		// tell a switch from a fresh start.
		if (getSource() == PlaybackSource.REMOTE)
		{
			if (getPlaybackState() == PlaybackState.PLAYING)
			{
				loadingRemote = true;
			}
		}

		// Items for which isProtected returns true are played in place; every other item opens an
		// info dialog instead of playback.
		if (mediaItem.isProtected())
		{
			new StringBuilder().append("selectPlayableItem() - ").append(mediaItem);

			stopRemotePlayback();

			// getVideoForMediaItem returns null when no video has this item's position, and that
			// null goes to play unchanged.
			currentVideo = getVideoForMediaItem(mediaItem);
			currentItem = currentVideo;

			// start playback

			playerFragment.play(currentVideo);

			// update UI

			onInfoButtonClick(findViewById(ViewIds.video_player_info_button));

			// The TV fragment shows its own item overlay and controls because it has no separate
			// selector or info pager.
			if (playerFragment instanceof TvPlayerFragment)
			{
				( (TvPlayerFragment) playerFragment ).showItem(mediaItem);
				playerFragment.showControls(true);
			}

			// shutdown video selectors
			dismissVideoSelector();
			// Dismissing both selector dialogs after a pick returns the user straight to the
			// video.
			dismissChannelSelector();
		}
		else
		{
			new StringBuilder().append("selectNonPlayableItem() - ").append(mediaItem);

			MediaItemInfoDialog dialog = null;

			// With network recording enabled, a Broadcast gets a dialog with a clickable EPG and
			// listeners to play live or from the beginning; any other item gets a plain info
			// dialog.
			if ((mediaItem instanceof Broadcast) && ( ( (MobileApplication) getApplication() ).ndvrEnabled ))
			{
				final MediaItemInfoArgs arguments = new MediaItemInfoArgs(mediaItem);
				arguments.clickableEpgEnabled = true;
				dialog = MediaItemInfoDialog.newInstance(arguments);
				dialog.playLiveListener = new PlayLiveListener(this, dialog);
				dialog.playFromBeginningListener = new PlayFromBeginningListener(this, dialog, mediaItem);
			}
			else
			{
				dialog = MediaItemInfoDialog.newInstance(new MediaItemInfoArgs(mediaItem));
			}

			dialog.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.media.item.info");
		}
	}

	/**
	 * Whatever is found under this tag is cast to DialogFragment, so the tag must only ever be
	 * used for dialogs. dismissChannelSelector below follows the same rule for its own tag.
	 */
	private void dismissVideoSelector()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.video.selector");

		if (fragment != null)
		{
			( (DialogFragment) fragment ).dismiss();
		}
	}

	private void dismissChannelSelector()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.selector");

		if (fragment != null)
		{
			( (DialogFragment) fragment ).dismiss();
		}
	}

	@Override
	protected final void checkDataAddress()
	{
		super.checkDataAddress();
		final PlayerConfig playerConfig = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

		if (playerConfig == null)
		{
			throw new IllegalArgumentException("Missing mandatory Intent param: com.eldelin.fuugo.core.extras.id.player.config");
		}
	}

	@Override
	protected final void onLegacyStartHook()
	{
		super.onLegacyStartHook();

		// A loader is created even for unsupported playback, so onStop and onLegacyReadyHook have
		// an object to call.
		playbackSession = new MediaLoader();

		if (!unsupportedPlayback)
		{
			playbackSession.listener = this;

			try
			{
				// Loading the homescreen items can throw LoaderException; that ends in a fatal
				// error dialog with code 3026 instead of a usable player.
				playbackSession.dataSource = ( (MobileApplication) getApplication() ).getHomescreenItems();
				// With a null video the title is the section path plus a trailing slash, for
				// example "News/Latest/".
				updateTitle(null);
			}
			catch (final LoaderException exception)
			{
				exception.printStackTrace();
				showFatalErrorDialog(new com.eldelin.fuugo.utils.Error(getResources().getString(R.string.failed_to_load_data), 3026));
			}
		}
	}

	/**
	 * Builds column, section and video title joined by slashes, for example "News/Latest/Morning
	 * update"; without an action bar nothing is computed.
	 */
	private void updateTitle( final MediaItem video )
	{
		if (getSupportActionBar() != null)
		{
			String title = getSectionPath() + "/";

			if (video != null)
			{
				title += video.getMetadata().getTitle();
			}

			setActionBarTitle(title);
		}
	}

	/**
	 * Resolves the intent's data address through the MediaLoader into a column name and a group
	 * title, for example "News" and "Latest" giving "News/Latest". Both the action bar title and
	 * the previously played key depend on this value.
	 */
	@Override
	public final String getSectionPath()
	{
		final DataAddress targetAddress = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		final String columnTitle = playbackSession.resolveSource(targetAddress).name;
		final String sectionTitle = playbackSession.getGroup(targetAddress).getTitle();
		return columnTitle + "/" + sectionTitle;
	}

	@Override
	public final boolean hasTwitterAccount()
	{
		return ( (MobileApplication) getApplication() ).getSocialProvider("twitter4j") != null;
	}

	/**
	 * Only a LiveSection found at the intent's address can report an EPG; any other section type,
	 * or no section, gives false.
	 */
	@Override
	public final boolean hasEpg()
	{
		final Section livestreamSection = findPage((DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));

		if (livestreamSection instanceof LiveSection)
		{
			return ( (LiveSection) livestreamSection).hasEpg;
		}

		return false;
	}

	@Override
	public final boolean isFeatureEnabled()
	{
		return ( (MobileApplication) getApplication() ).extraFeaturesEnabled;
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// The ready hook runs from here only when the application reports itself ready.
		if ( isAppReady() )
		{
			onLegacyReadyHook();
		}

		// From API level 14 the system UI visibility listener is set or cleared on each start, so
		// a preference change takes effect the next time the activity starts.
		if (Build.VERSION.SDK_INT >= 14)
		{
			final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			if (preferences.getBoolean("auto_hide_navigation_bar", false))
			{
				getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new AutoHideNavigationListener(this));
			}
			else
			{
				getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
			}
		}

		startAnalytics();

		// Re-adds the listener that onStop removed, so results keep arriving after the activity
		// comes back.
		if (moreLoader != null)
		{
			moreLoader.addListener(loadMoreListener);
		}

		final PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

		// A context without UI support and a config that asks for fullscreen both start with the
		// player UI hidden.
		if ( config.supportsUi() == false )
		{
			hidePlayerUi();
		}
		else if ( config.startFullscreen() )
		{
			hidePlayerUi();
		}

		// With the periphery selector configured, it opens on every start under the
		// channel.selector.2 tag.
		if ( config.usePeripheryChannelSelector() )
		{
			FullPeripheryChannelSelector.newInstance().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.channel.selector.2");
		}
	}

	@Override
	protected final void onLegacyReadyHook()
	{
		super.onLegacyReadyHook();

		// Loads only when the loader says it needs to; results arrive in onMediaItemAvailable or
		// onSectionAvailable.
		if (playbackSession.needsLoad())
		{
			final DataAddress targetAddress = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
			playbackSession.loadData(targetAddress);
		}

		// resume video selector

		if (videoSelector != null)
		{
			videoSelector.start();
		}
	}

	@Override
	public final void showSection( final Content item )
	{
		// The section is built with no items, so the selector shows only what createSection adds,
		// such as related items.
		final Section section = createSection(item.getContentType(), item, new Vector<Content>());

		if (playerFragment instanceof TvPlayerFragment)
		{
			currentSection = section;
			( (TvPlayerFragment) playerFragment ).setSelectorSize(computeViewSize());
		}
		else
		{
			videoSelector.setSection(section);
		}
	}

	@Override
	public final void onMediaItemAvailable( final Content mediaItem )
	{
		new StringBuilder().append("onDataAvailable() - ").append(mediaItem);

		try
		{
			final Section section;
			final Vector<Content> items;

			// A group that is not protected is expanded into its items and keeps itself as the
			// load-more resource. Anything else becomes a one-item list with a null resource, so
			// its section can never load more.
			if ((mediaItem instanceof ContentGroup) && ( mediaItem.isProtected() == false ))
			{
				final ContentGroup page = (ContentGroup) mediaItem;
				items = page.getItems();
				section = createSection(mediaItem.getContentType(), mediaItem, items);
			}
			else
			{
				items = new Vector<Content>();
				items.add(mediaItem);
				section = createSection(mediaItem.getContentType(), null, items);
			}

			// createVideos2 runs before the fields are assigned, so when it throws, the previous
			// videos and mediaItems stay in place and only an error is shown.
			videos = createVideos2(items);
			mediaItems = items;
			applySection(section);
		}
		catch (final PlayerException exception)
		{
			exception.printStackTrace();
			new StringBuilder().append("... - ERROR - unable to create videos: ").append(mediaItem);
			showError(exception.getMessage());
		}
	}

	@Override
	public final void onSectionAvailable( final Section section )
	{
		new StringBuilder().append("onDataAvailable() - ").append(section);

		try
		{
			// An empty list makes createVideos2 throw PlayerException first, so firstElement on
			// the next lines never sees an empty vector.
			final Vector<Content> playableItems = section.getPlayableItems();
			videos = createVideos2(playableItems);
			mediaItems = playableItems;
			// Only a LoadMoreSection carries a container, which createSection needs to produce
			// another LoadMoreSection.
			final Content resource = section instanceof LoadMoreSection ? ( (LoadMoreSection) section ).container : null;
			applySection(createSection(mediaItems.firstElement().getContentType(), resource, mediaItems));
		}
		catch (final PlayerException exception)
		{
			exception.printStackTrace();
			new StringBuilder().append("... - ERROR - unable to create videos: ").append(section);
			showError(exception.getMessage());
		}
	}

	/**
	 * Picks the starting video in three steps: the video whose default-quality URL matches the URL
	 * saved for this section, then the video whose index equals the address's itemId, then the
	 * first video. For example, with no saved URL and itemId 5, the video with index 5 starts.
	 */
	private void applySection( final Section section )
	{
		// prepare preferred video

		MediaItem targetVideo = null;

		if (!videos.isEmpty())
		{
			final String previouslyPlayedKey = getPreviouslyPlayedKey();
			final String previouslyPlayesValue = loadPreference(previouslyPlayedKey);

			// Matching is attempted only when both the key and the stored value are non-empty.
			if (( previouslyPlayedKey.length() > 0 ) && ( previouslyPlayesValue.length() > 0 ))
			{
				for (final MediaItem mediaItem : videos)
				{
					if (mediaItem.getDefaultQuality().url.equals(previouslyPlayesValue))
					{
						targetVideo = mediaItem;

						new StringBuilder().append("... video: ").append(targetVideo);

						break;
					}
				}
			}

			if (targetVideo == null)
			{
				final DataAddress targetAddress = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
				// The fallback uses the item id from the intent, so reopening a section without a
				// saved URL starts at the item that was tapped.
				targetVideo = findVideoById(videos, targetAddress.itemId);
			}

			if (targetVideo == null)
			{
				if (videos.size() > 0)
				{
					targetVideo = videos.firstElement();
				}
			}
		}

		// currentVideo stays null when videos is empty, and the player then receives an empty list
		// and no play call.
		currentVideo = targetVideo;
		currentItem = currentVideo;

		// initialize player with new section

		playerFragment.setSource(getOctoSource(), videos);

		// advertise information

		if (playerFragment instanceof TvPlayerFragment)
		{
			currentSection = section;
			( (TvPlayerFragment) playerFragment ).setSelectorSize(computeViewSize());
		}
		else
		{
			videoSelector.setSection(section);
			videoSelector.start();
		}

		// select active video

		final MediaItem videoToScroll = currentVideo;

		// Posted instead of run at once, so the scroll happens after this method has finished
		// updating the selector.
		if (videoSelector != null)
		{
			new Handler().post(new ScrollToItemTask(this, videoToScroll));
		}

		// update info pager

		final Content mediaItem = getMediaItemForVideo(currentVideo);
		// Marks the info button as pressed and fills the pager with the info page for the starting
		// item.
		updateToolbarButtons(findViewById(ViewIds.video_player_info_button));
		setInfoPager(mediaItem);

		// update UI

		if (videos.size() == 1 && videoSelector != null)
		{
			// A single video leaves nothing to choose, so the selector is hidden; showPlayerUi
			// only shows it again when there is more than one item.
			videoSelector.setVisibility(View.GONE);
		}

		// warn about misconfigurations

		logMisconfigurations(mediaItems);

		// start playback

		if (!videos.isEmpty())
		{
			playerFragment.play(currentVideo);
		}
	}

	/**
	 * Turns content into playable videos using the application's entitlements and auth store. An
	 * empty input throws PlayerException with the no-content message; a size mismatch, where some
	 * items produced no video, is only logged and the shorter list is returned.
	 */
	private Vector<MediaItem> createVideos2( final Vector<Content> mediaItems )
		throws PlayerException
	{
		if (mediaItems.size() == 0)
		{
			String message = getResources().getString(R.string.info_nocontent);
			throw new PlayerException(message);
		}

		final Vector<MediaItem> result = VideoFactory.createVideos(mediaItems, ( (MobileApplication) getApplication() ).getVideoEntitlements(), ( (MobileApplication) getApplication() ).authStore);

		new StringBuilder().append("createVideos() - videos: ").append(result.size());

		if (mediaItems.size() != result.size())
		{
			new StringBuilder().append("... - ERROR - items: ").append(mediaItems);
			new StringBuilder().append("... - ERROR - videos: ").append(result);
		}

		return result;
	}

	/**
	 * Linear search that returns the first video whose index equals videoId, or null when none
	 * does.
	 */
	private static MediaItem findVideoById( final Vector<MediaItem> videos, final int videoId )
	{
		MediaItem targetVideo = null;

		for (final MediaItem currentVideo : videos)
		{
			new StringBuilder().append("... ").append(currentVideo);

			if (currentVideo.getIndex() == videoId)
			{
				targetVideo = currentVideo;
				break;
			}
		}

		return targetVideo;
	}

	/**
	 * Stores the default-quality URL under a key built from the section path, so each section
	 * remembers its own last video; a null video stores nothing.
	 */
	private void savePreviouslyPlayed( final MediaItem video )
	{
		if (video != null)
		{
			savePreference(getPreviouslyPlayedKey(), video.getDefaultQuality().url);
		}
	}

	private String getPreviouslyPlayedKey()
	{
		// For section path "News/Latest" the key becomes the prefix followed by "/News/Latest".
		return "com.eldelin.fuugo.core.preference.key.previously.played/" + getSectionPath();
	}

	/**
	 * A resumeMode of 1 keeps the saved entry so the section resumes next time; any other value
	 * removes it when the user leaves.
	 */
	private void clearPreviouslyPlayed()
	{
		final PlayerConfig playerConfig = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		final boolean restoreDisabled = playerConfig.resumeMode == 1;

		if (!restoreDisabled)
		{
			final SharedPreferences settings = getPreferences(MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();
			editor.remove(getPreviouslyPlayedKey());
			editor.commit();
		}
	}

	/**
	 * Compares the context each item would be routed to against the context this activity was
	 * started with and logs each item that differs.
	 */
	private void logMisconfigurations( final Vector<Content> mediaItems )
	{
		final PlayerConfig expected = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		new StringBuilder().append("warnAboutMisconfigurations() - expecting: ").append(expected);

		for (final Content item : mediaItems)
		{
			final PlayerConfig actual = PlayerRouter.selectPlayerConfig(item);

			if (actual.context.compareTo(expected.context) != 0)
			{
				new StringBuilder().append("... ... - item: ").append(item);
				new StringBuilder().append("... ... - config: ").append(actual);
			}
		}
	}

	/**
	 * Hides the player fragment in a committed transaction before the message text is shown.
	 */
	@Override
	public final void showError( final String message )
	{
		final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.hide(playerFragment.getFragment());
		transaction.commit();

		showMessageText(message);
	}

	@Override
	public void onBackPressed()
	{
		// On televisions back always closes the activity, and the saved video is cleared after
		// super runs.
		if (MobileApplication.isTelevision(this))
		{
			super.onBackPressed(); // terminate activity
			clearPreviouslyPlayed();
		}
		else
		{
			// if UI is hidden and player context supports UI, restore UI
			final PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

			// A hidden player UI is restored first, but only in contexts that support UI;
			// otherwise back leaves the activity.
			if ( ( playerHidden ) && ( config.supportsUi() ) )
			{
				showPlayerUi();
			}
			else
			{
				final Intent intent = new Intent();
				// RESULT_OK tells the caller that more items were loaded here; RESULT_CANCELED
				// means nothing was loaded.
				final boolean loadedMore = moreLoader != null;

				if (loadedMore)
				{
					setResult(RESULT_OK, intent);
				}
				else
				{
					setResult(RESULT_CANCELED, intent);
				}

				clearPreviouslyPlayed();

				finish();
			}
		}
	}

	@Override
	public void onStop()
	{
		// Teardown order: release the loader, stop the selector, tell the player, clear and detach
		// the load-more loader, release the auth tracker, stop analytics, drop queued handler
		// tasks and clear the schedule's end date. moreLoader itself is kept, so onStart can
		// reattach it.
		super.onStop();
		new StringBuilder().append("onStop() - ").append(this);

		if (playbackSession != null)
		{
			playbackSession.release();
		}

		if (videoSelector != null)
		{
			videoSelector.stop();
		}

		playerFragment.onHostStop();

		if (moreLoader != null)
		{
			moreLoader.clear();
			moreLoader.removeListener(loadMoreListener);
		}

		if (AuthManager.isTrackerAvailable())
		{
			AuthManager.getInstance().release();
		}

		stopAnalytics();
		cancelPendingCallbacks();
		forgetAgeVerifyExpiry();
	}

	/**
	 * Maps a content type to a section. SEARCH is replaced by its group's type, which requires
	 * resource to be a TypedContentGroup. CLIP, PLAYLIST and PRODUCT become a gallery, MOVIE a 2:3
	 * gallery, and LIVESTREAM a LiveSection; any other type throws UnsupportedOperationException.
	 */
	private Section createSection( final ContentType contentType, final Content resource, final Vector<Content> items )
	{
		Section result = null;
		ContentType type = contentType;

		if (type == ContentType.SEARCH)
		{
			final TypedContentGroup contentGroup = (TypedContentGroup) resource;

			type = contentGroup.getGroupType();
		}

		// With a resource, the section becomes a LoadMoreSection, which is what
		// loadMoreIfPossible requires.
		if ((type == ContentType.CLIP) || (type == ContentType.PLAYLIST) || (type == ContentType.PRODUCT))
		{
			if (resource != null)
			{
				result = new LoadMoreSection(resource, "load-more-selector", items);
			}
			else
			{
				result = new Section(ContentType.PLAYLIST, 0, "vod-selector", items);
			}

			// Every clip, playlist and product section uses the gallery layout; only its item size
			// varies.
			result.layoutName = "gallery";

			// detect layout style

			final PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
			final boolean autoSetStyle = config.usesCustomThumbnail();

			// With custom thumbnails, the first item's images choose the size, or the resource's
			// when there are no items; otherwise the size comes straight from the config.
			if (autoSetStyle)
			{
				if (!items.isEmpty())
				{
					result.primarySize = selectLayoutStyle(items.firstElement());
				}
				else
				{
					result.primarySize = selectLayoutStyle(resource);
				}
			}
			else
			{
				result.primarySize = config.layoutType;
			}

			// Related items come from the section at the intent's address and may be null when
			// that page is not found.
			result.extraItems = getRelatedItems();
		}
		else if (type == ContentType.MOVIE)
		{
			// Movies always use the small 2:3 poster size regardless of config.
			result = new Section(ContentType.PLAYLIST, 0, "movie-selector", items);
			result.layoutName = "gallery";
			result.primarySize = LayoutType.SMALL_2_TO_3_L2;
			result.extraItems = getRelatedItems();
		}
		else if (type == ContentType.LIVESTREAM)
		{
			result = new LiveSection(ContentType.LIVESTREAM, 0, "livestream-selector", items);
			result.extraItems = getRelatedItems();
			// The EPG flag comes from the section at the intent's address, not from the items
			// being shown.
			final boolean hasEpg = hasEpg();
			( (LiveSection) result).hasEpg = hasEpg;

			final PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

			// Molecular 16:9 is checked before square, so a config that reports both gets 16:9;
			// with neither, the tiny 16:9 size is used.
			if ( config.isMolecular16x9() )
			{
				result.primarySize = LayoutType.MOLECULAR_16_TO_9_L3;
			}
			else if ( config.isSquareLayout() )
			{
				result.primarySize = LayoutType.MOLECULAR_SQUARE_L3;
			}
			else
			{
				result.primarySize = LayoutType.TINY_16_TO_9_L2;
			}
		}
		else
		{
			throw new UnsupportedOperationException("Unsupported content type: " + type);
		}

		return result;
	}

	/**
	 * Only an item with a poster and no thumbnail gets the 2:3 size; every other combination,
	 * including neither image, gets 16:9.
	 */
	private static LayoutType selectLayoutStyle( final Content mediaItem )
	{
		final boolean hasThumbnail = mediaItem.hasImage(ImageType.THUMBNAIL);
		final boolean hasPoster = mediaItem.hasImage(ImageType.POSTER);

		if ( !hasThumbnail && hasPoster )
		{
			return LayoutType.LILLIPUTIAN_2_TO_3_L5;
		}

		return LayoutType.SMALL_16_TO_9_L12;
	}

	/**
	 * Looks up the section at the intent's address and returns its extra items, or null when no
	 * section is found there.
	 */
	private Vector<Content> getRelatedItems()
	{
		final Section section = findPage((DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));
		return section != null ? section.extraItems : null;
	}

	@Override
	public final void togglePlayerUi()
	{
		if (playerHidden)
		{
			showPlayerUi();
		}
		else
		{
			hidePlayerUi();
		}
	}

	/**
	 * TV shows the pager only when the config enables it. Other devices always show the pager,
	 * show the selector only for more than one item, and show the action bar. Both paths restore
	 * the resizer size and leave fullscreen.
	 */
	private void showPlayerUi()
	{
		// restore UI

		if (MobileApplication.isTelevision(this))
		{
			final PlayerConfig tvConfig = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

			if (tvConfig.isPagerEnabled())
			{
				pager.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			pager.setVisibility(View.VISIBLE);

			if (mediaItems.size() > 1)
			{
				videoSelector.setVisibility(View.VISIBLE);
			}

			// restore toolbar
			if (getSupportActionBar() != null)
			{
				getSupportActionBar().show();
			}
		}

		resizerView.setLayoutParams(visibleParams);
		playerHidden = false;
		playerFragment.exitFullscreen();
	}

	/**
	 * Hides the pager, fills the screen, enters fullscreen and hides the navigation bar if needed.
	 */
	private void hidePlayerUi()
	{
		pager.setVisibility(View.GONE);
		resizerView.setLayoutParams(matchParentParams);
		playerHidden = true;
		playerFragment.enterFullscreen();
		hideNavigationBarIfNeeded();

		final PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		final String context = config.context;

		// This matches exactly the layouts where initVideoSelector ran, non-TV devices and YouTube
		// contexts, so videoSelector is non-null whenever it is hidden here.
		if (( !MobileApplication.isTelevision(this) ) || ( context.compareTo("com.eldelin.fuugo.core.player.context.youtube.live") == 0 || context.compareTo("com.eldelin.fuugo.core.player.context.youtube.vod") == 0 ))
		{
			videoSelector.setVisibility(View.GONE);

			if (getSupportActionBar() != null)
			{
				getSupportActionBar().hide();
			}
		}
	}

	@Override
	public final void onPlaybackInitiated( final MediaItem video )
	{
		new StringBuilder().append("onPlaybackInitiated() - ").append(video);

		// Saving on every start of playback keeps the per-section resume URL current.
		savePreviouslyPlayed(video);

		// notify info pager

		final Content mediaItem = getMediaItemForVideo(video);
		pagerAdapter.setContent(mediaItem);

		// notify TV player

		if (playerFragment instanceof TvPlayerFragment)
		{
			( (TvPlayerFragment) playerFragment ).showItem(mediaItem);
		}
		else
		{
			updateTitle(video);

			// configure curtain buttons

			new StringBuilder().append("configureCurtainButtons() - ").append(mediaItem);

			// A curtain button is shown when either the section's related items or the playing
			// item's own children include that type, and it is hidden otherwise. A button missing
			// from the layout is skipped. The RSS, stats and web blocks below follow the same
			// rule.
			boolean showRssButton = hasRelatedOfType(ContentType.RELATED_RSS);

			if (hasRelated(mediaItem, ContentType.RELATED_RSS))
			{
				showRssButton = true;
			}

			final View rssButton = findViewById(ViewIds.video_player_rss_button);

			if (rssButton != null)
			{
				if (showRssButton)
				{
					rssButton.setVisibility(View.VISIBLE);
				}
				else
				{
					rssButton.setVisibility(View.GONE);
				}
			}

			boolean showStatsButton = hasRelatedOfType(ContentType.RELATED_STATS);

			if (hasRelated(mediaItem, ContentType.RELATED_STATS))
			{
				showStatsButton = true;
			}

			final View statsButton = findViewById(ViewIds.video_player_stats_button);

			if (statsButton != null)
			{
				if (showStatsButton)
				{
					statsButton.setVisibility(View.VISIBLE);
				}
				else
				{
					statsButton.setVisibility(View.GONE);
				}
			}

			boolean showWebButton = hasRelatedOfType(ContentType.RELATED_WEB);

			if (hasRelated(mediaItem, ContentType.RELATED_WEB))
			{
				showWebButton = true;
			}

			final View webButton = findViewById(ViewIds.video_player_web_button);

			if (webButton != null)
			{
				if (showWebButton)
				{
					webButton.setVisibility(View.VISIBLE);
				}
				else
				{
					webButton.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * True as soon as one related item of the section has the given type; no related items gives
	 * false.
	 */
	private boolean hasRelatedOfType( final ContentType type )
	{
		boolean result = false;

		final Vector<Content> related = getRelatedItems();

		if (related != null)
		{
			for (final Content item : related)
			{
				if (item.getContentType() == type)
				{
					result = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Relies on getChildren returning a list, possibly empty, rather than null.
	 */
	private static boolean hasRelated( final Content item, final ContentType type )
	{
		return !item.getChildren(type).isEmpty();
	}

	@Override
	public final void onPlaybackStarted3( final MediaItem video )
	{
		new StringBuilder().append("onPlaybackStarted() - ").append(video);
		final Content mediaItem = getMediaItemForVideo(video);

		if (mediaItem != null)
		{
			// The item's subscription id table metadata, which may be null, starts the
			// application's user updater.
			final String subscriptionIdTable = mediaItem.getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE);
			( (MobileApplication) getApplication() ).startUserUpdater((Object) subscriptionIdTable);

			// Only a Schedule with age verification enabled starts the fetch task, after older
			// queued tasks have been removed.
			if ((mediaItem instanceof Schedule) && ( ( (MobileApplication) getApplication() ).tokenStrategy.isAgeVerificationEnabled() ))
			{
				cancelPendingCallbacks();
				handler.post(new Activity2FetchTask(this, (byte) 0));
			}
		}
	}

	@Override
	public boolean onKeyDown( final int keyCode, final KeyEvent event )
	{
		// MENU is consumed without reaching super or the player. Other keys reach the player, and
		// back or escape is consumed so onKeyUp decides what those keys do.
		if (keyCode != KeyEvent.KEYCODE_MENU)
		{
			super.onKeyDown(keyCode, event);

			playerFragment.onKeyPressed();

			switch (keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_ESCAPE:
				{
					return true;
				}
			}

			return false;
		}

		return true;
	}

	@Override
	public boolean onKeyUp( final int keyCode, final KeyEvent event )
	{
		// super runs first for every key; the switch below then decides whether the event counts
		// as handled.
		super.onKeyUp(keyCode, event);

		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE:
			{
				return true;
			}
			// digit keys feed the channel jumping badge
			case KeyEvent.KEYCODE_0:
			{
				// Each digit key adds its digit to the channel jumping badge and consumes the
				// event, so typing 1 then 2 builds channel 12.
				updateChannelJumpingBadge(0);
				return true;
			}
			case KeyEvent.KEYCODE_1:
			{
				updateChannelJumpingBadge(1);
				return true;
			}
			case KeyEvent.KEYCODE_2:
			{
				updateChannelJumpingBadge(2);
				return true;
			}
			case KeyEvent.KEYCODE_3:
			{
				updateChannelJumpingBadge(3);
				return true;
			}
			case KeyEvent.KEYCODE_4:
			{
				updateChannelJumpingBadge(4);
				return true;
			}
			case KeyEvent.KEYCODE_5:
			{
				updateChannelJumpingBadge(5);
				return true;
			}
			case KeyEvent.KEYCODE_6:
			{
				updateChannelJumpingBadge(6);
				return true;
			}
			case KeyEvent.KEYCODE_7:
			{
				updateChannelJumpingBadge(7);
				return true;
			}
			case KeyEvent.KEYCODE_8:
			{
				updateChannelJumpingBadge(8);
				return true;
			}
			case KeyEvent.KEYCODE_9:
			{
				updateChannelJumpingBadge(9);
				return true;
			}
			case KeyEvent.KEYCODE_DPAD_UP:
			{
				// Up opens the periphery selector when configured; otherwise it plays the next
				// video and shows the controls.
				if ( ( (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config") ).usePeripheryChannelSelector() )
				{
					onShowChannelSelectorClick(null);
				}
				else
				{
					playNext();
					playerFragment.showControls(true);
				}

				return true;
			}
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				final PlayerConfig playerConfig = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

				if (playerConfig.usePeripheryChannelSelector())
				{
					onShowChannelSelectorClick(null);
				}
				else
				{
					playerFragment.showControls(true);

					// At index 0 nothing changes. Otherwise the previous video is selected through
					// onItemSelected, for example from index 3 to index 2.
					if (indexOfCurrentVideo() != 0)
					{
						final int previousIndex = indexOfCurrentVideo() - 1;
						final MediaItem previousVideo = videos.get(previousIndex);
						new StringBuilder().append("playPrevious() - ").append(previousVideo);
						onItemSelected(getMediaItemForVideo(previousVideo));
					}
				}

				return true;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				final PlayerConfig playerConfig = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

				if (playerConfig.usePeripheryChannelSelector())
				{
					onShowChannelSelectorClick(null);
				}
				else
				{
					// Without the periphery selector, left stays unhandled so default processing
					// can use it.
					return false;
				}

				return true;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				PlayerConfig playerConfig = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

				if ((playerConfig.usePeripheryChannelSelector()))
				{
					onShowChannelSelectorClick(null);
					return true;
				}

				break;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
			{
				if (currentVideo != null)
				{
					// On a live video, centre and enter open the channel selector; on other videos
					// they toggle the controls, and the toggle's result decides whether the key
					// counts as handled.
					if (currentVideo.getMetadata().isLive())
					{
						onShowChannelSelectorClick(null);
					}
					else
					{
						return togglePlayback();
					}

					return true;
				}

				break;
			}
			case KeyEvent.KEYCODE_MENU:
			{
				final PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");

				if ( config.usePeripheryChannelSelector() == false )
				{
					// Without the periphery selector, menu toggles the controls; with it, menu
					// opens that selector.
					return togglePlayback();
				}
				else
				{
					onShowChannelSelectorClick(null);
					return true;
				}
			}
			case KeyEvent.KEYCODE_NOTIFICATION:
			{
				if ( ( (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config") ).usePeripheryChannelSelector() )
				{
					onShowChannelSelectorClick(null);
					return true;
				}
				break;
			}
		}

		return false;
	}

	/**
	 * Hidden controls are shown and true is returned; visible controls are left as they are and
	 * false is returned, so a second press falls through to default key handling.
	 */
	private boolean togglePlayback()
	{
		boolean paused = playerFragment.areControlsVisible();

		if (paused == false)
		{
			playerFragment.showControls(true);
			paused = true;
		}
		else
		{
			paused = false;
		}

		return paused;
	}

	/**
	 * Linear search for the item whose position equals the video's index. A null video gives null
	 * without logging; a missing match gives null after a log entry.
	 */
	private Content getMediaItemForVideo( final MediaItem video )
	{
		Content result = null;

		if (video != null)
		{
			for (final Content mediaItem : mediaItems)
			{
				if (mediaItem.getPosition() == video.getIndex())
				{
					result = mediaItem;
					break;
				}
			}

			if (result == null)
			{
				new StringBuilder().append("getMediaItemForVideo() - ERROR - unable to find MediaItem for: ").append(video).append(", items: ").append(mediaItems.size()).append(", ").append(mediaItems);
			}
		}

		return result;
	}

	/**
	 * item must be non-null because its position is read for every video; null is returned when no
	 * video has that index.
	 */
	private MediaItem getVideoForMediaItem( final Content item )
	{
		MediaItem result = null;

		for (final MediaItem video : videos)
		{
			if (video.getIndex() == item.getPosition())
			{
				result = video;
				break;
			}
		}

		if (result == null)
		{
			new StringBuilder().append("getVideoForMediaItem() - WARNING - unable to find Video for: ").append(item);
		}

		return result;
	}

	@Override
	protected final void onAuthSuccess()
	{
	}

	@Override
	public final void loadMoreIfPossible()
	{
		if (currentSection instanceof LoadMoreSection)
		{
			final Content resource = ( (LoadMoreSection) currentSection ).container;

			// The loader and its listener are created once and kept, so later calls reuse the same
			// queue.
			if (moreLoader == null)
			{
				moreLoader = new MediaItemLoader();
				loadMoreListener = new MoreItemsListener(this);
				moreLoader.addListener(loadMoreListener);
			}

			// The container is queued again only when accepts returns true. When it returns
			// false, nothing is loaded on this call.
			final boolean added = moreLoader.accepts(resource);

			if (added)
			{
				new StringBuilder().append("loadMoreIfPossible() - ").append(resource);
				moreLoader.addItem(resource);
			}
		}
	}

	@Override
	public final void requestVideoAuthorization2( final MediaItem video )
	{
		new StringBuilder().append("requestVideoAuthorization() - ").append(video);
		// Any earlier pending task is cancelled before authorization starts, so only the latest
		// request reports back.
		cancelPendingTasks();

		final Content mediaItem = getMediaItemForVideo(video);

		final ItemStatusListener itemStatusListener = new ItemStatusListener(this, video);
		// The ItemStatusListener reports its result back through the static helpers above, for
		// example to stop playback on a denial.
		authorizeContent(mediaItem, itemStatusListener);
	}

	/**
	 * The address keeps the page and section from the intent and replaces the item with the
	 * video's index, for example index 4 in the same section; a null video reports nothing.
	 */
	private void notifyAuthorization( final AccessStatus accessStatus, final MediaItem video )
	{
		if (video != null)
		{
			final DataAddress address = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
			onPostAuthorization(accessStatus, DataAddress.forContent(address.pageId, address.sectionId, video.getIndex()));
		}
	}

	@Override
	protected final void onDataAddressChanged( final DataAddress targetAddress )
	{
		new StringBuilder().append("retryPlayback() - ").append(targetAddress);

		// Looks up the item at the new address and plays its video.
		final Content mediaItem = findMediaItem(targetAddress);

		// start playback

		playerFragment.play(getVideoForMediaItem(mediaItem));
	}

	@Override
	protected final void onMediaItemLoaded( final Content mediaItem )
	{
		// The player is refreshed only when the loaded item maps to a video, and it is refreshed
		// with currentVideo rather than that video.
		if (getVideoForMediaItem(mediaItem) != null)
		{
			playerFragment.updateVideo(currentVideo);
		}
	}

	@Override
	public final void seekToItem( final Content mediaItem )
	{
		// Builds an address for this item's position in the intent's section and plays from there.
		onDataAddressChanged(createDefaultAddress(mediaItem.getPosition()));
	}

	public final void onPlayerEvent( final AuthSession session )
	{
		launchAuthActivity(session);
	}

	@Override
	protected final void onAuthCancelled()
	{
	}

	@Override
	public final Content getCurrentMediaItem()
	{
		new StringBuilder().append("getCurrentlyPlayingMediaItemItem() - ").append(currentVideo);
		// Null when nothing is selected, and also null when the current video has no matching
		// item.
		return currentVideo != null ? getMediaItemForVideo(currentVideo) : null;
	}

	/**
	 * The button passed in shows its pressed icon and every other button its default icon, so
	 * exactly one toolbar button looks active; buttons absent from the layout are skipped.
	 */
	private void updateToolbarButtons( final View targetButton )
	{
		final ImageButton infoButton = (ImageButton) findViewById(ViewIds.video_player_info_button);
		final ImageButton rssButton = (ImageButton) findViewById(ViewIds.video_player_rss_button);
		final ImageButton statsButton = (ImageButton) findViewById(ViewIds.video_player_stats_button);
		final ImageButton commentsButton = (ImageButton) findViewById(ViewIds.video_player_comments_button);
		final ImageButton shareButton = (ImageButton) findViewById(ViewIds.video_player_share_button);

		setButtonIcon(targetButton, infoButton, Drawables.icon_info, Drawables.icon_info_pressed);
		setButtonIcon(targetButton, rssButton, Drawables.icon_rss, Drawables.icon_rss_pressed);
		setButtonIcon(targetButton, statsButton, Drawables.icon_stats, Drawables.icon_stats_pressed);
		setButtonIcon(targetButton, commentsButton, Drawables.logo_twitter, Drawables.logo_twitter_pressed);
		setButtonIcon(targetButton, shareButton, Drawables.icon_share, Drawables.icon_share_pressed);
	}

	private static void setButtonIcon( final View targetButton, final ImageButton button, final int defaultIcon, final int pressedIcon )
	{
		if (button != null)
		{
			if (targetButton == button)
			{
				button.setImageResource(pressedIcon);
			}
			else
			{
				button.setImageResource(defaultIcon);
			}
		}
	}

	/**
	 * With info disabled the pager is reset to no pages at all.
	 */
	private void setInfoPager( final Content mediaItem )
	{
		new StringBuilder().append("setViewPagerForInfo() - ").append(mediaItem);
		final Vector<InfoItem> targets = new Vector<InfoItem>();

		final PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
		final boolean displayInfoButton = config.isInfoEnabled();

		if (displayInfoButton)
		{
			targets.add(new InfoItem(InfoType.VIDEO_INFO, mediaItem, getString(R.string.message_info)));
		}

		setInfoItems(targets);
	}

	/**
	 * Pages from the section's related items come first, then the item's own children of the same
	 * type; mediaItem must be non-null for getChildren.
	 */
	private void setRelatedPager( final Content mediaItem, final ContentType contentType )
	{
		new StringBuilder().append("setViewPagerForRelated() - ").append(mediaItem).append(", ").append(contentType);

		final Vector<InfoItem> targets = new Vector<InfoItem>();
		Vector<Content> items = getRelatedItems();

		if (items != null)
		{
			for (final Content item : items)
			{
				if (item.getContentType() == contentType)
				{
					targets.add(new InfoItem(InfoType.RELATED, item, item.getTitle()));
				}
			}
		}

		items = mediaItem.getChildren(contentType);

		for (final Content item : items)
		{
			targets.add(new InfoItem(InfoType.RELATED, item, item.getTitle()));
		}

		setInfoItems(targets);
	}

	/**
	 * A new adapter is installed each time so the pager drops the pages of the previous tab.
	 */
	private void setInfoItems( final Vector<InfoItem> targets )
	{
		pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pagerAdapter.setItems(targets);
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		getMenuInflater().inflate(MenuIds.menu_player, menu);
		setupMenuItems(menu);
		return true;
	}

	@Override
	public final Section getCurrentSection()
	{
		return currentSection;
	}

	@Override
	public final void onEpgShown()
	{
	}

	@Override
	public void onDismiss( final DialogInterface dialog )
	{
		dismissVideoSelector();
		dismissChannelSelector();
	}

	@Deprecated
	private Size computeViewSize()
	{
		// Requires currentSection, so it only works after showSection or applySection has set it
		// on the TV path.
		final Metric metric = ScreenConfig.getInstance().getMetric(this, currentSection.primarySize, currentSection.header);
		return new Size(metric.width, metric.height);
	}

	@Override
	protected final void onDataHook()
	{
		// Refreshes the authorization token for the current video and restarts the user updater
		// with its subscription id table; a current video with no matching item fails on the
		// metadata read.
		if (currentVideo != null)
		{
			new StringBuilder().append("updateAuthorization() - ").append(currentVideo);
			final Content mediaItem = getMediaItemForVideo(currentVideo);
			final String subscriptionIdTable = mediaItem.getMetadata(MetadataKey.SUBSCRIPTION_ID_TABLE);
			( (MobileApplication) getApplication() ).updateVideoAuthorizationToken2(currentVideo, subscriptionIdTable);
			( (MobileApplication) getApplication() ).startUserUpdater((Object) subscriptionIdTable);
		}
	}

	@Override
	protected final void onPlayerHook()
	{
		// The loading indicator is turned on here and turned off again by onLoginFailed.
		playerFragment.setLoading(true);
	}

	@Override
	protected final void onLoginFailed()
	{
		playerFragment.setLoading(false);

		// Posted on handler, so cancelPendingCallbacks can still drop the dialog before it runs.
		handler.post(new Activity2AuthDialogTask(this));
	}

	@Override
	protected final Content getCurrentItem()
	{
		return getMediaItemForVideo(currentVideo);
	}

	@Override
	protected final DataAddress createDefaultAddress( final int targetVideoIndex )
	{
		// Keeps the intent's page and section and replaces the item, for example index 7 in the
		// same section.
		final DataAddress targetAddress = (DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
		return DataAddress.forContent(targetAddress.pageId, targetAddress.sectionId, targetVideoIndex);
	}

	@Override
	protected final void onRemoteDeviceReady()
	{
		// The fragment is found by tag first, so a remote player that already exists is reused
		// rather than added twice.
		Fragment remotePlayerFragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");

		if (remotePlayerFragment == null)
		{
			remotePlayerFragment = RemotePlayerFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(ViewIds.fragment_resizer, remotePlayerFragment, "com.eldelin.fuugo.core.tag.remote.player").commit();
		}

		Fragment localPlayerFragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");

		// A visible local player is released before it is hidden, so it does not keep playing
		// beside the remote one.
		if ((localPlayerFragment != null) && localPlayerFragment.isVisible())
		{
			playerFragment.release();
			getSupportFragmentManager().beginTransaction().hide(localPlayerFragment).commit();
		}

		this.playerFragment = (VideoPlayer) remotePlayerFragment;
		// The remote player receives the current video list and the octo source, just as the local
		// player does, and takes over the video playing.
		this.playerFragment.setSource(getOctoSource(), videos);
		this.playerFragment.play(currentVideo);

		// A reused remote fragment may have been hidden by onPlaybackLocationChanged, so it is
		// shown again.
		if (remotePlayerFragment.isHidden())
		{
			getSupportFragmentManager().beginTransaction().show(remotePlayerFragment).commit();
		}
	}

	@Override
	protected final void onRemoteItemChanged( final MediaItem video )
	{
		// Attaches without calling play, so the player follows the remote item without starting
		// playback itself.
		playerFragment.attachVideo(video);
	}

	@Override
	public final void onPlaybackLocationChanged( final boolean restore )
	{
		Fragment remotePlayerFragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player");

		// The remote player is hidden first, mirroring onRemoteDeviceReady.
		if ((remotePlayerFragment != null) && remotePlayerFragment.isVisible())
		{
			getSupportFragmentManager().beginTransaction().hide(remotePlayerFragment).commit();
		}

		Fragment localPlayerFragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");

		// A missing local fragment is created for the current context: TV or phone player for
		// native and HLS contexts, YouTube player for YouTube contexts. An existing hidden one is
		// shown again.
		if (localPlayerFragment == null)
		{
			final PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
			final String context = config.context;

			if ( ( ( context.equals("com.eldelin.fuugo.core.player.context.octo.hls.vod") ) || ( context.equals("com.eldelin.fuugo.core.player.context.octo.hls.live") ) || ( context.equals("com.eldelin.fuugo.core.player.context.media.player.live") ) || ( context.equals("com.eldelin.fuugo.core.player.context.media.player.vod") ) ) )
			{
				if (MobileApplication.isTelevision(this))
				{
					localPlayerFragment = TvPlayerFragment.newInstance();
				}
				else
				{
					localPlayerFragment = MediaPlayerFragment.newInstance();
					new StringBuilder().append("... create new MediaPlayerFragment: ").append(localPlayerFragment);
				}
			}
			else if ( ( context.equals("com.eldelin.fuugo.core.player.context.youtube.live") ) || ( context.equals("com.eldelin.fuugo.core.player.context.youtube.vod") ) )
			{
				localPlayerFragment = YouTubePlayerFragment.newInstance();
			}

			getSupportFragmentManager().beginTransaction().add(ViewIds.fragment_resizer, localPlayerFragment, "com.eldelin.fuugo.core.tag.local.player").commit();
		}
		else if (localPlayerFragment.isHidden())
		{
			new StringBuilder().append("... show NativePlayerFragment: ").append(localPlayerFragment);
			getSupportFragmentManager().beginTransaction().show(localPlayerFragment).commit();
		}

		this.playerFragment = (VideoPlayer) localPlayerFragment;
		this.playerFragment.setSource(getOctoSource(), videos);

		// restore replays currentVideo on the local player, for example after leaving a remote
		// device; onCreate passes false because no video is loaded yet.
		if (restore)
		{
			this.playerFragment.play(currentVideo);
		}

		this.playerFragment.attachVideo(currentVideo);
	}

	@Override
	public final void playNext()
	{
		// With four videos and the current one at index 3 nothing plays. Otherwise the next video
		// is selected through onItemSelected, so it gets the same checks as a manual pick.
		if (indexOfCurrentVideo() == videos.size() - 1)
		{
			// is last item
		}
		else
		{
			int nextIndex = indexOfCurrentVideo() + 1;
			final MediaItem nextVideo = videos.get(nextIndex);
			new StringBuilder().append("playNext() - ").append(nextVideo);
			onItemSelected(getMediaItemForVideo(nextVideo));
		}
	}

	/**
	 * Compares by index rather than by identity and needs currentVideo to be non-null. It returns
	 * -1 when the video is absent, in which case playNext moves to index 0.
	 */
	private int indexOfCurrentVideo()
	{
		int result = -1;
		for (final MediaItem mediaItem : videos)
		{
			if (mediaItem.getIndex() == currentVideo.getIndex())
			{
				result = videos.indexOf(mediaItem);
				break;
			}
		}
		return result;
	}

	private void updateChannelJumpingBadge( final int digit )
	{
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
		new StringBuilder().append("updateChannelJumpingBadge() - ").append(fragment);

		// An open badge collects the digit; otherwise the controls are hidden and a new badge
		// fades in over the video frame holding this first digit.
		if (fragment instanceof ChannelJumpingBadge)
		{
			( (ChannelJumpingBadge) fragment).addDigit(digit);
		}
		else
		{
			// hide controls
			playerFragment.showControls(false);

			// create jumping badge
			final ChannelJumpingBadge badge = ChannelJumpingBadge.newInstance(digit);

			// show jumping badge
			final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
			transaction.add(ViewIds.video_frame, badge, "com.eldelin.fuugo.core.tag.channel.jumping.badge");
			transaction.show(badge);
			transaction.commit();
		}
	}

	@Override
	public final void jumpToChannel( final int number )
	{
		boolean selected = false;

		Content current = null;

		// Walks items in order and takes the first whose logical number parses to the requested
		// number; missing or non-numeric values are skipped. For example "12" matches 12 but "12a"
		// is skipped.
		for (final Content item : mediaItems)
		{
			final String logicalNumber = item.getMetadata(MetadataKey.LOGICAL_NUMBER);

			try
			{
				if (number != Integer.parseInt(logicalNumber))
				{
					continue;
				}

				new StringBuilder().append("... found: ").append(item);
			}
			catch (NumberFormatException exception)
			{
				continue;
			}

			current = item;

			try
			{
				onItemSelected(item);
				selected = true;
				break;
			}
			catch (NumberFormatException exception)
			{
			}
		}

		// When no channel matched, a toast shows the requested number and the current video keeps
		// playing.
		if (!selected)
		{
			// show error
			final String message = String.format(getString(R.string.unknown_channel_location), Integer.valueOf(number));
			showToastText(message);
		}

		// The badge is removed from the activity and from each open dialog's child manager below,
		// whether or not a channel was found.
		removeFragment("com.eldelin.fuugo.core.tag.channel.jumping.badge");

		// A copy of selected is used by the three dialog checks that follow.
		final boolean selected0 = selected;

		Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.selector");

		if (fragment instanceof ChannelSelectorDialog)
		{
			final ChannelSelectorDialog channelSelector = (ChannelSelectorDialog) fragment;
			Fragment jumpingBadge = channelSelector.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");

			if (jumpingBadge != null)
			{
				final FragmentTransaction transaction = channelSelector.getChildFragmentManager().beginTransaction();
				transaction.hide(jumpingBadge);
				transaction.remove(jumpingBadge);
				transaction.commit();
			}

			// The standard selector is closed only after a successful jump, so the user can try
			// another number after a miss.
			if (selected0)
			{
				dismissChannelSelector();
			}
		}

		fragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.selector.2");

		if (fragment instanceof FullPeripheryChannelSelector)
		{
			final FullPeripheryChannelSelector channelSelector = (FullPeripheryChannelSelector) fragment;
			Fragment jumpingBadge = channelSelector.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");

			if (jumpingBadge != null)
			{
				final FragmentTransaction transaction = channelSelector.getChildFragmentManager().beginTransaction();
				transaction.hide(jumpingBadge);
				transaction.remove(jumpingBadge);
				transaction.commit();
			}

			if (selected0)
			{
				// The periphery selector moves focus to the matched channel and refreshes before
				// it is closed, so its focused item stays in step with playback.
				channelSelector.channelList.setFocusToItem(current);
				channelSelector.refresh();
				channelSelector.onItemFocused(channelSelector.channelList.getFocusedItem());
				dismissChannelSelector();
			}
		}

		fragment = getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.vertical");

		if (fragment instanceof EpgDialog)
		{
			final EpgDialog epgDialog = (EpgDialog) fragment;
			Fragment jumpingBadge = epgDialog.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");

			if (jumpingBadge != null)
			{
				final FragmentTransaction transaction = epgDialog.getChildFragmentManager().beginTransaction();
				transaction.hide(jumpingBadge);
				transaction.remove(jumpingBadge);
				transaction.commit();
			}

			// The vertical EPG dialog is closed only after a successful jump.
			if (selected0)
			{
				epgDialog.dismiss();
			}
		}
	}

	@Override
	public final void shareCurrentItem()
	{
		onShareButtonClick(null);
	}

	private void cancelPendingCallbacks()
	{
		// A null token removes every callback and message queued on the handler, including the
		// fetch and auth dialog tasks.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public final boolean isAgeVerificationActive()
	{
		return ( (MobileApplication) getApplication() ).tokenStrategy.isAgeVerificationEnabled();
	}

	@Override
	public final void verifyAgeWithSeekOffset2( final MediaItem video, final int seconds, final AgeVerificationCallback callback )
	{
		new StringBuilder().append("verifyAgeWithSeekOffset() - ").append(video).append(", ").append(seconds);
		// Queued tasks are dropped before verification starts, so an older fetch cannot run after
		// this check.
		cancelPendingCallbacks();
		final Content mediaItem = getMediaItemForVideo(video);
		( (MobileApplication) getApplication() ).tokenStrategy.verifyAge(mediaItem, seconds, callback);
	}

	@Override
	public final void handleAuthorizationError( final AccessStatus accessStatus, final MediaItem video )
	{
		notifyAuthorization(accessStatus, video);
	}

	/**
	 * Only a Schedule has an end date to clear; any other item, or no current item, is left alone.
	 */
	private void forgetAgeVerifyExpiry()
	{
		Content mediaItem = getMediaItemForVideo(currentVideo);

		if (mediaItem instanceof Schedule)
		{
			new StringBuilder().append("forgetAgeVerifyExpiryDate() - ").append(mediaItem);
			( (Schedule) mediaItem).setEndDate((Date) null);
		}
	}

	public void onStartAuthorizationClick( final View view )
	{
		// The view's tag must be a string holding a decimal index, otherwise parseInt throws
		// NumberFormatException.
		final String addressTag = (String) view.getTag();
		onDataAddressChanged(createDefaultAddress(Integer.parseInt(addressTag)));
	}

	public void onInfoButtonClick( final View view )
	{
		// Each toolbar handler first marks its own button as pressed, then fills the pager with
		// that tab's pages.
		updateToolbarButtons(view);
		setInfoPager(getCurrentMediaItem());
	}

	public void onRssButtonClick( final View view )
	{
		updateToolbarButtons(view);
		setRelatedPager(getCurrentMediaItem(), ContentType.RELATED_RSS);
	}

	public void onStatsButtonClick( final View view )
	{
		updateToolbarButtons(view);
		setRelatedPager(getCurrentMediaItem(), ContentType.RELATED_STATS);
	}

	public void onWebButtonClick( final View view )
	{
		updateToolbarButtons(view);
		setRelatedPager(getCurrentMediaItem(), ContentType.RELATED_WEB);
	}

	public void onCommentsButtonClick( final View view )
	{
		updateToolbarButtons(view);

		// Without a social session the comments tab becomes an empty pager.
		final Content mediaItem = getCurrentMediaItem();
		new StringBuilder().append("setViewPagerForComments() - ").append(mediaItem);

		final Vector<InfoItem> targets = new Vector<InfoItem>();
		final AuthSession authSession = ( (MobileApplication) getApplication() ).getSocialProvider("twitter4j");

		if (authSession != null)
		{
			targets.add(new CommentsItem("twitter4j", authSession.getId(), mediaItem));
		}

		setInfoItems(targets);
	}

	public void onShareButtonClick( final View view )
	{
		// The share text is built from the current item, which is null when nothing is selected.
		final String share = ShareUtils.getShareText(this, getCurrentMediaItem());
		shareText(getResources().getString(R.string.sharing_default_subject), share);
	}

	public void onRewindClick(View view)
	{
		// Moves back by 10000 in the player's seek units; onFastForwardClick below moves forward
		// by the same amount.
		playerFragment.seekBy(-10000);
	}

	public void onFastForwardClick(View view)
	{
		playerFragment.seekBy(10000);
	}

	public void onCommentsClick(View view)
	{
		// Only acts while the controls are visible, and only when a social session exists and the
		// config enables comments.
		if ( playerFragment.areControlsVisible() )
		{
			PlayerConfig config = (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
			AuthSession authSession = ( (MobileApplication) getApplication() ).getSocialProvider("twitter4j");

			if ((authSession != null) && (config.isCommentsEnabled()))
			{
				playerFragment.showControls(false);

				// An unauthenticated session gets a cancelable dialog whose listener starts
				// authorization.
				if ( authSession.isAuthenticated() == false )
				{
					final DialogBuilder builder = new DialogBuilder();
					builder.title = getString(R.string.authorization_needed);
					builder.message = "To authorize, press Ok";
					builder.cancelable = true;

					SimpleDialog fragment = builder.build();
					fragment.setListener(new AuthorizationDialogListener(this, authSession));
					fragment.show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.simple.dialog");
				}
				else
				{
					if ( playerFragment instanceof TvPlayerFragment )
					{
						final TvPlayerFragment tvPlayerFragment = (TvPlayerFragment) playerFragment;
						final String contentId = getCurrentMediaItem().getId();

						// On TV the button toggles the comment overlay. Turning it on resets it
						// and fetches comments for the current item, but only when the overlay's
						// own session is authenticated. Turning it off stops its animation and
						// queued tasks and hides it.
						if ( tvPlayerFragment.commentView.active == false )
						{
							final CommentView onScreenView = tvPlayerFragment.commentView;

							if (onScreenView.session.isAuthenticated())
							{
								onScreenView.active = true;
								onScreenView.reset();
								onScreenView.contentId = contentId;
								onScreenView.session.fetchComments(new CommentCounterListener(onScreenView), contentId);
							}

							tvPlayerFragment.commentsButton.setImageResource(Drawables.logo_twitter_pressed);
						}
						else
						{
							CommentView onScreenView = tvPlayerFragment.commentView;
							onScreenView.clearAnimation();
							onScreenView.handler.removeCallbacksAndMessages(null);
							onScreenView.setVisibility(View.INVISIBLE);
							onScreenView.active = false;
							tvPlayerFragment.commentsButton.setImageResource(Drawables.logo_twitter);
						}
					}
				}
			}
		}
	}

	public void onShowVideoSelectorClick(View view)
	{
		// Opens the video selector only while the controls are visible and none is already shown,
		// then hides the controls behind it.
		if ((playerFragment.areControlsVisible()) && (getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.video.selector") == null))
		{
			VideoSelectorDialog.newInstance().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.video.selector");
			playerFragment.showControls(false);
		}
	}

	@Override
	public final void onSettingsClosed()
	{
		showEpg();
	}

	public void onShowEpgClick(View view)
	{
		showEpg();
	}

	/**
	 * The lookup by tag keeps the horizontal EPG to a single instance even when both the button
	 * and settings close call this.
	 */
	private void showEpg()
	{
		if (getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.epg.horizontal") == null)
		{
			HorizontalEpgDialog.newInstance().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.epg.horizontal");
		}
	}

	public void onShowChannelSelectorClick(View view)
	{
		if (getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.selector") == null)
		{
			// The periphery variant is shown under the channel.selector.2 tag and the standard one
			// under channel.selector; either way the controls are hidden.
			if (( (PlayerConfig) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config") ).usePeripheryChannelSelector())
			{
				FullPeripheryChannelSelector.newInstance().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.channel.selector.2");
			}
			else
			{
				ChannelSelectorDialog.newInstance().show(getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.channel.selector");
			}

			playerFragment.showControls(false);
		}
	}
}
