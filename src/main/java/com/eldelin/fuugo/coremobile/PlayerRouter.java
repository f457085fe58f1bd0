/*
 * Chooses player configurations for content and routes page selections to the matching activity.
 * Six static configs cover live and VOD play for three playback types. selectPlayerConfig picks
 * one of them, and createPlaybackConfig builds a new config from that pick's context.
 * navigateToPage starts an activity chosen by page position, may finish the caller, and sends an
 * analytics event once the application is loaded. All state is static and shared by every caller.
 */
package com.eldelin.fuugo.coremobile;

import android.app.Activity;
import android.content.Intent;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.core.utils.PlayerConfigBuilder;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.ContentType;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.homescreen.Section;
import com.eldelin.fuugo.model.source.PlaybackType;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class PlayerRouter {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private data members
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private static PlayerConfig octoVodConfig =
            new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.octo.hls.vod").build();
    /**
     * navigateToPage also puts this config straight into live page intents of the octo type, so
     * setOctoLiveConfig changes those intents too.
     */
    private static PlayerConfig octoLiveConfig =
            new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.octo.hls.live").build();
    private static PlayerConfig mediaPlayerVodConfig =
            new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.media.player.vod").build();
    /**
     * navigateToPage also puts this config and youtubeLiveConfig straight into page intents.
     */
    private static PlayerConfig mediaPlayerLiveConfig =
            new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.media.player.live").build();
    private static PlayerConfig youtubeVodConfig =
            new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.youtube.vod").build();
    private static PlayerConfig youtubeLiveConfig =
            new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.youtube.live").build();

    /**
     * Read by createPlayerIntent. While it is false, page position 1 opens LiveHomeActivity2 by
     * class rather than by class name.
     */
    private static boolean useLegacyLiveHome = false;
    private static Class settingsActivityClass = SettingsActivity.class;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // public methods
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static void setOctoVodConfig(PlayerConfig config) {
        // Replaces the octo VOD config for later calls. Configs already handed out are not
        // touched. A null is stored as is, and createPlaybackConfig would then fail when it reads
        // its context.
        octoVodConfig = config;
    }

    public static void setOctoLiveConfig(PlayerConfig config) {
        octoLiveConfig = config;
    }

    public static Class getSettingsActivityClass() {
        return settingsActivityClass;
    }

    /**
     * Picks one of the six configs with two tests: whether the item is live, then its playback
     * type. Any playback type other than the octo and media player types, null included, falls to
     * the YouTube config. For example, a non-live MEDIA_PLAYER item gets mediaPlayerVodConfig, and
     * a LIVESTREAM item with another type gets youtubeLiveConfig. item must be non-null.
     */
    public static PlayerConfig selectPlayerConfig(Content item) {

        PlaybackType playbackType = item.getPlaybackType();
        PlayerConfig playerConfig;

        if (item.getContentType() == ContentType.LIVESTREAM) {
            if (playbackType == PlaybackType.OCTOSHAPE_MEDIA_PLAYER) {
                playerConfig = octoLiveConfig;
            } else if (playbackType == PlaybackType.MEDIA_PLAYER) {
                playerConfig = mediaPlayerLiveConfig;
            } else {
                playerConfig = youtubeLiveConfig;
            }
        } else {
            if (playbackType == PlaybackType.OCTOSHAPE_MEDIA_PLAYER) {
                playerConfig = octoVodConfig;
            } else if (playbackType == PlaybackType.MEDIA_PLAYER) {
                playerConfig = mediaPlayerVodConfig;
            } else {
                playerConfig = youtubeVodConfig;
            }
        }

        return playerConfig;
    }

    /**
     * Only the selected config's context string goes into the new builder. The five flags are then
     * fixed here, with just the live EPG display turned on, so the result is the same for every
     * item that maps to one context.
     */
    public static PlayerConfig createPlaybackConfig(Content item) {

        PlayerConfig sourceConfig = selectPlayerConfig(item);
        PlayerConfigBuilder builder = new PlayerConfigBuilder(sourceConfig.context);
        builder.loopPlaybackEnabled = false;
        builder.playbackDurationEnabled = false;
        builder.mediaBrowserEnabled = false;
        builder.liveEpgLocationEnabled = false;
        builder.liveEpgDisplayEnabled = true;
        PlayerConfig playerConfig = builder.build();

        return playerConfig;
    }

    /**
     * Starts the activity for the selected page, finishes the calling activity unless it is the
     * TV launcher, and tracks the page selection.
     *
     * @param selectedPage - the current active page to load.
     */
    public static final void navigateToPage(Activity activity, Page selectedPage)
    {
        Intent intent;
        // Routes by the page's position. 0 opens the launcher or home, 1 and 2 open a player or
        // home depending on the first section, 3 opens a catalog activity, and any other position
        // opens HomeActivity with no extras.
        switch (selectedPage.position)
        {
            case 0:
                // On a television, position 0 starts TvLauncherActivity with no data address.
                if (MobileApplication.isTelevision(activity)) {
                    activity.startActivity(new Intent(activity, TvLauncherActivity.class));
                } else {
                    intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address",
                            DataAddress.forPage(selectedPage.getId()));
                    activity.startActivity(intent);
                }
                break;
            case 1:
            case 2:
                // Only the first section decides the player. A page without sections opens
                // HomeActivity with the page address.
                if (selectedPage.sections.size() > 0) {

                    Section section = selectedPage.sections.firstElement();
                    if (section.getPlaybackType() == PlaybackType.OCTOSHAPE_MEDIA_PLAYER) {
                        intent = createPlayerIntent(activity, selectedPage.position);
                        intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address",
                                DataAddress.forPage(selectedPage.getId()));
                        intent.putExtra("com.eldelin.fuugo.core.extras.id.player.config", octoLiveConfig);
                    } else if (section.getPlaybackType() == PlaybackType.MEDIA_PLAYER) {
                        intent = createPlayerIntent(activity, selectedPage.position);
                        intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address",
                                DataAddress.forPage(selectedPage.getId()));
                        intent.putExtra("com.eldelin.fuugo.core.extras.id.player.config", mediaPlayerLiveConfig);
                    } else {
                        intent = new Intent(activity, HomeActivity.class);
                        intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address",
                                DataAddress.forPage(selectedPage.getId()));
                        intent.putExtra("com.eldelin.fuugo.core.extras.id.player.config", youtubeLiveConfig);
                    }
                    // The same extra key is written again, so the section address replaces the
                    // page address put above in all three branches.
                    intent.putExtra(
                            "com.eldelin.fuugo.core.extras.id.data.address",
                            DataAddress.forSection(selectedPage.getId(), section.getId()));
                } else {
                    intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address",
                            DataAddress.forPage(selectedPage.getId()));
                }
                activity.startActivity(intent);
                break;
            case 3:
                if (MobileApplication.isTelevision(activity)) {
                    intent = new Intent(activity, TvCatalogPageActivity.class);
                    intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address",
                            DataAddress.forPage(selectedPage.getId()));
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(activity, CatalogHomeActivity.class);
                    intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address",
                            DataAddress.forPage(selectedPage.getId()));
                    activity.startActivity(intent);
                }
                break;
            default:
                activity.startActivity(new Intent(activity, HomeActivity.class));
                break;
        }

        // This runs for every position, after the new activity has been started.
        if (!(activity instanceof TvLauncherActivity)) {
            activity.finish();
        }

        final MobileApplication application = (MobileApplication) activity.getApplication();
        // Tracking is skipped until the application reports loaded. The event uses the pages
        // category, the select action and the page name as its label.
        if (application.loaded) {
            new StringBuilder("trackPageSelection() - ").append(selectedPage.name);
            final Tracker tracker = application.getAppTracker();
            tracker.send(new HitBuilders
                    .EventBuilder()
                    .setCategory(application.getString(
                            R.string.app_tracker_category_pages))
                    .setAction(application.getString(
                            R.string.app_tracker_action_select))
                    .setLabel(selectedPage.name)
                    .build());
        }
    }

    /**
     * Checks run in order: an appConfig of 3 wins over the television check, which wins over the
     * page number. For example, a television with appConfig 3 gets PlayerActivity3. Only that
     * first path sets the is.home extra.
     */
    private static Intent createPlayerIntent(Activity activity, int pageNo) {

        final MobileApplication application = (MobileApplication) activity.getApplication();

        Intent intent;
        if (application.appConfig == 3) {
            intent = new Intent().setClassName(activity, "com.eldelin.fuugo.coremobile.PlayerActivity3");
            intent.putExtra("com.eldelin.fuugo.coremobile.is.home", true);
        } else if (MobileApplication.isTelevision(activity)) {
            intent = new Intent().setClassName(activity, "com.eldelin.fuugo.coremobile.PlayerActivity2");
        } else if (pageNo == 1 && !useLegacyLiveHome) {
            intent = new Intent(activity, LiveHomeActivity2.class);
        } else {
            intent = new Intent().setClassName(activity, "com.eldelin.fuugo.coremobile.LiveHomeActivity2");
        }
        return intent;
    }

    /**
     * Starts the TV launcher and always finishes the caller, unlike navigateToPage, which keeps a
     * TvLauncherActivity caller open.
     */
    public static void goToTvLauncher(Activity activity) {
        final Intent intent = new Intent(activity, TvLauncherActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
