package com.eldelin.fuugo.coremobile;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.eldelin.fuugo.auth.access.Authenticator;
import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.account.ProductProvider;
import com.eldelin.fuugo.player.api.PlayerCore;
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
	 * When true, the settings offer the shop, and content that needs a subscription offers one to
	 * buy there.
	 */
	public boolean shopEnabled = false;

	/**
	 * Set by the application that configures its video front ends; nothing reads it.
	 */
	public boolean frontEndsEnabled = false;

	/**
	 * The account server's client in its login and purchase roles; nothing reads them.
	 */
	public Authenticator loginHandler = null;
	public ProductProvider purchaseHandler = null;

	/**
	 * When true, the live screens play with the HLS player, and the settings offer its decoding mode.
	 */
	public boolean useAkamaiPlayer = false;

	/**
	 * When true, a live programme's info offers to return to live or to play it from its start.
	 */
	public boolean ndvrEnabled = false;

	/**
	 * When true, the player offers to share the item playing.
	 */
	public boolean shareEnabled = false;

	/**
	 * When true, the TV and tablet player's info pages offer their extra features.
	 */
	public boolean extraFeaturesEnabled = false;

	private static VideoCastManager castManager = null;

	/**
	 * Adds a video front end, unless the device reports plain armeabi without a second ABI.
	 */
	public final void addVideoFrontEnd(final PlayerCore frontEnd) {
		if (Build.CPU_ABI.equals("armeabi") && Build.CPU_ABI2.equals("unknown")) {
			new StringBuilder("addVideoFrontEnd() - WARNING - VideoFrontEnd ignored due to CPU_ABI mismatch: ").append(frontEnd);
		} else {
			videoFrontEnds.add(frontEnd);
		}
	}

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
