package com.eldelin.fuugo.coremobile;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.eldelin.fuugo.core.CoreApplication;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;

/**
 * The Application of the phone, tablet and TV screens: the core application plus the screens'
 * own settings and the cast manager.
 */
public abstract class MobileApplication extends CoreApplication {

	/**
	 * The player a content screen launches: 2 the tablet/TV player, 3 the player with the new
	 * player framework, anything else the default player.
	 */
	public int playerType = 0;

	/**
	 * 3 makes the player with the new player framework the live pages' home screen.
	 */
	public int appConfig = 0;

	/**
	 * When true, content that needs a subscription offers one to buy.
	 */
	public boolean subscriptionOfferEnabled = false;

	/**
	 * When true, the settings offer the shop.
	 */
	public boolean shopEnabled = false;

	/**
	 * When true, the live screens play with the HLS player, and the settings offer its decoding mode.
	 */
	public boolean useAkamaiPlayer = false;

	private static VideoCastManager castManager = null;

	/**
	 * Casting needs the cast manager, which every screen can have.
	 */
	public static boolean isCastEnabled() {
		return true;
	}

	public static synchronized VideoCastManager getCastManager(final Context context) {
		if (castManager == null) {
			castManager = new VideoCastManager(context.getApplicationContext());
		}
		return castManager;
	}

	/**
	 * A screen of at least 600 dp on its shorter side is a tablet's.
	 */
	public static boolean isTablet(final Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	public static boolean isTelevision(final Activity activity) {
		final UiModeManager manager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
		return manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
	}
}
