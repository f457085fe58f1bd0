/*
 * Builds the application's configuration at startup, but only in the main process. It splits a
 * fixed home screen URL into a base URL and an id, sets a directory URL as the app id, and turns
 * on production and debug settings. It then registers the video front ends and installs a paywall
 * account whose single AccountSession fills every authorization role. After that it enables the
 * shop and push notifications, stores the VOD and live player configurations, and registers an
 * analytics tracker when Play services are available. The order is required: the paywall must be
 * set before the shop and push checks, which throw otherwise.
 */
package fi.eldelin.fuugo.m1tv;

import android.os.Build;

import com.eldelin.octoshape.frontend.OctoFrontEnd;
import com.eldelin.fuugo.core.account.AccountSession;
import com.eldelin.fuugo.core.account.AuthType;
import com.eldelin.fuugo.core.account.LoginKey;
import com.eldelin.fuugo.core.account.UserAccount;
import com.eldelin.fuugo.core.R;
import com.eldelin.fuugo.core.TrackerType;
import com.eldelin.fuugo.core.utils.PlayerConfigBuilder;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.PlayerRouter;
import com.eldelin.fuugo.coremobile.SettingsActivity;
import com.eldelin.fuugo.delivery.frontend.primary.PrimaryFrontEnd;
import com.eldelin.fuugo.delivery.frontend.secondary.SecondaryFrontEnd;
import com.eldelin.fuugo.homescreen.LayoutType;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;

public class m1tvApplication extends MobileApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();


		// Other processes get only the superclass setup and skip everything below.
		if (!isMainProcess()) {
			return;
		}


		// split the home screen XML url into base url and id
		String homeScreenXmlUrl = "http://update1.tv-content.example/v3/channel/final/homescreen.xml";
		if (!"http://update1.tv-content.example/v3/channel/final/homescreen.xml".startsWith("http://")) {
			homeScreenXmlUrl = new StringBuilder("http://").append("http://update1.tv-content.example/v3/channel/final/homescreen.xml")
					.toString();
		}
		int lastSeparator = homeScreenXmlUrl.lastIndexOf(File.separator);
		int idStart = homeScreenXmlUrl.substring(0, lastSeparator).lastIndexOf(File.separator) + 1;
		initialHomescreenUrl = homeScreenXmlUrl.substring(0, idStart);
		initialHomescreenId = homeScreenXmlUrl.substring(idStart, lastSeparator);
		new StringBuilder("... base url: ").append(initialHomescreenUrl);
		new StringBuilder("... id: ").append(initialHomescreenId);

		// home screen base url must be a directory
		String homeScreenBaseUrl = "http://www.media-portal.example/v3/channel/";
		if ("http://www.media-portal.example/v3/channel/".endsWith("/homescreen.xml")) {
			throw new IllegalArgumentException("Invalid base url! Url musn't end with /homescreen.xml");
		}
		// The literal ends with "/", so homeScreenBaseUrl is used unchanged. A separator would be
		// appended only to a URL without a trailing slash.
		initialAppId = !"http://www.media-portal.example/v3/channel/".endsWith(File.separator)
				? "http://www.media-portal.example/v3/channel/" + File.separator : homeScreenBaseUrl;

        SettingsActivity.enableProduction();

        // show more debug info
    	SettingsActivity.enableDebugInfo();

        this.frontEndsEnabled = true;

        OctoFrontEnd octoFrontend = new OctoFrontEnd();
        // skipped on devices that report plain armeabi without a second ABI
        if (Build.CPU_ABI.equals("armeabi") && Build.CPU_ABI2.equals("unknown")) {
            new StringBuilder("addVideoFrontEnd() - WARNING - VideoFrontEnd ignored due to CPU_ABI mismatch: ")
                    .append(octoFrontend);
        }
        else {
            videoFrontEnds.add(octoFrontend);
        }

        addVideoFrontEnd(new SecondaryFrontEnd(this));
        addVideoFrontEnd(new PrimaryFrontEnd(this));

        // enable pay wall
        if (userState.authType != AuthType.NONE) {
            // Paywall setup refuses to run when the superclass or earlier code has already chosen
            // an auth type.
            throw new IllegalStateException("already configured: " + userState.authType);
        }
        UserAccount paywallConfig = new UserAccount();
        paywallConfig.authType = AuthType.PAYWALL;
        paywallConfig.loginKey = LoginKey.fromContext(this);
        userState = paywallConfig;
        defaultAuthorizer = new AccountSession(this);
        // One AccountSession serves as the CSM client, the login handler, the purchase
        // handler, the age gate and the codec of authorization tokens.
        userState.session = defaultAuthorizer;
        this.loginHandler = defaultAuthorizer;
        purchaseHandler = defaultAuthorizer;
        tokenStrategy = defaultAuthorizer;
        authStore = defaultAuthorizer;

        // enable shop
        if (userState.authType != AuthType.LOGINWALL && userState.authType != AuthType.PAYWALL) {
            // authType was set to PAYWALL just above, so this check passes. It would throw only if
            // the shop were enabled before the paywall.
            throw new IllegalStateException("CSM is required for Shop! Call enableLoginWall() or enablePayWall() first!");
        }
        shopEnabled = true;

		// enable push notifications
        AuthType csmType = userState.authType;
        // PAYWALL is not one of these types, so push notifications are enabled. The sender id from
        // resources is stored in userToken.
        if (csmType == AuthType.ADOBE_PASS || csmType == AuthType.OCTOSHAPE_PAYWALL || csmType == AuthType.NONE) {
            throw new IllegalStateException("Push Notifications requires CSM!");
        }
        userToken = getString(R.string.push_notification_sender_id);

		// The VOD player hides credits and info and uses the small 16:9 layout. The live player
		// below changes only the credits setting.
		PlayerConfigBuilder m1OctoVodContext = new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.octo.hls.vod");
		m1OctoVodContext.showCredits = false;
		m1OctoVodContext.layoutType = LayoutType.SMALL_16_TO_9_L3;
		m1OctoVodContext.showInfo = false;
		PlayerRouter.setOctoVodConfig(m1OctoVodContext.build());

        PlayerConfigBuilder m1OctoLiveContext = new PlayerConfigBuilder("com.eldelin.fuugo.core.player.context.octo.hls.live");
        m1OctoLiveContext.showCredits = false;
        PlayerRouter.setOctoLiveConfig(m1OctoLiveContext.build());
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // The tracker is registered only when Play services report SUCCESS. Otherwise trackers
        // gets no APP_TRACKER entry and loaded is left unchanged.
        if (status == ConnectionResult.SUCCESS) {
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
            trackers.put(TrackerType.APP_TRACKER, tracker);
            this.loaded = true;
        }

	}
	
}
