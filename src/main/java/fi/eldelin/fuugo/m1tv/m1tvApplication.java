package fi.eldelin.fuugo.m1tv;

import android.os.Build;

import com.eldelin.octoshape.frontend.OctoFrontEnd;
import com.eldelin.fuugo.core.XmlResources;
import com.eldelin.fuugo.core.account.CsmConfig;
import com.eldelin.fuugo.core.account.CsmManager;
import com.eldelin.fuugo.core.account.CsmType;
import com.eldelin.fuugo.core.account.LoginKey;
import com.eldelin.fuugo.core.TrackerName;
import com.eldelin.fuugo.core.utils.PlayerContextBuilder;
import com.eldelin.fuugo.core.StringResources;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.PlayerContexts;
import com.eldelin.fuugo.coremobile.SettingsActivity;
import com.eldelin.fuugo.delivery.frontend.primary.PrimaryFrontEnd;
import com.eldelin.fuugo.delivery.frontend.secondary.SecondaryFrontEnd;
import com.eldelin.fuugo.feed.model.images.ImageSize;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;

public class m1tvApplication extends MobileApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();


		// When this is false, none of the configuration below runs.
		if (!shouldInitialize()) {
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
		octoBaseUrl = homeScreenXmlUrl.substring(0, idStart);
		octoId = homeScreenXmlUrl.substring(idStart, lastSeparator);
		new StringBuilder("... base url: ").append(octoBaseUrl);
		new StringBuilder("... id: ").append(octoId);

		// home screen base url must be a directory
		String homeScreenBaseUrl = "http://www.media-portal.example/v3/channel/";
		if ("http://www.media-portal.example/v3/channel/".endsWith("/homescreen.xml")) {
			throw new IllegalArgumentException("Invalid base url! Url musn't end with /homescreen.xml");
		}
		// The literal already ends with a separator, so homeScreenBaseUrl is used unchanged.
		homeScreenUrl = !"http://www.media-portal.example/v3/channel/".endsWith(File.separator)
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
            // This front end is added to the list directly rather than through addVideoFrontEnd.
            videoFrontEnds.add(octoFrontend);
        }

        addVideoFrontEnd(new SecondaryFrontEnd(this));
        addVideoFrontEnd(new PrimaryFrontEnd(this));

        // enable pay wall
        if (csmConfig.type != CsmType.NONE) {
            throw new IllegalStateException("already configured: " + csmConfig.type);
        }
        CsmConfig paywallConfig = new CsmConfig();
        paywallConfig.type = CsmType.PAYWALL;
        paywallConfig.loginKey = LoginKey.fromContext(this);
        csmConfig = paywallConfig;
        csmManager = new CsmManager(this);
        // One CsmManager instance serves as the CSM client, the login handler and the purchase
        // handler.
        csmConfig.client = csmManager;
        this.loginHandler = csmManager;
        purchaseHandler = csmManager;

        // enable shop
        if (csmConfig.type != CsmType.LOGINWALL && csmConfig.type != CsmType.PAYWALL) {
            throw new IllegalStateException("CSM is required for Shop! Call enableLoginWall() or enablePayWall() first!");
        }
        shopEnabled = true;

		// enable push notifications
        CsmType csmType = csmConfig.type;
        // PAYWALL is not among the rejected types, so push setup continues.
        if (csmType == CsmType.ADOBE_PASS || csmType == CsmType.OCTOSHAPE_PAYWALL || csmType == CsmType.NONE) {
            throw new IllegalStateException("Push Notifications requires CSM!");
        }
        pushSenderId = getString(StringResources.push_notification_sender_id);

		PlayerContextBuilder m1OctoVodContext = new PlayerContextBuilder("com.eldelin.fuugo.core.player.context.octo.hls.vod");
		m1OctoVodContext.showCredits = false;
		m1OctoVodContext.imageSize = ImageSize.SMALL_16_TO_9_L3;
		m1OctoVodContext.showInfo = false;
		PlayerContexts.setOctoVodConfig(m1OctoVodContext.build());

        PlayerContextBuilder m1OctoLiveContext = new PlayerContextBuilder("com.eldelin.fuugo.core.player.context.octo.hls.live");
        m1OctoLiveContext.showCredits = false;
        PlayerContexts.setOctoLiveConfig(m1OctoLiveContext.build());
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // The tracker is registered only when Play services report SUCCESS. Otherwise trackers
        // gets no APP_TRACKER entry and isGoogleAnalyticsInstalled is left unchanged.
        if (status == ConnectionResult.SUCCESS) {
            Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(XmlResources.app_tracker);
            trackers.put(TrackerName.APP_TRACKER, tracker);
            this.isGoogleAnalyticsInstalled = true;
        }

	}
	
}
