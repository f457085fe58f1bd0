package com.eldelin.fuugo.coremobile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.core.account.UserAccount;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.model.content.ImageType;
import com.eldelin.fuugo.model.content.MetadataKey;
import com.eldelin.fuugo.model.content.Subscribable;
import com.eldelin.fuugo.utils.DateUtils;

/**
 * A product's details (BaseActivity.launchProduct): where and when it is on, and what the user
 * can do by their account, subscription and age: register or log in, buy, watch, or verify their
 * age.
 */
public class ProductActivity extends CastPlayerActivity {

	DataAddress address;
	Subscribable product = null;
	ImageView coverImage;
	TextView statusText;
	View playButton;
	View purchaseButton;
	View ageUnknownView;
	View ageRestrictedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_product);
		address = getIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
		coverImage = (ImageView) findViewById(ViewIds.genre_background);
		statusText = (TextView) findViewById(R.id.product_status_text);
		playButton = findViewById(ViewIds.button_watch_now);
		purchaseButton = findViewById(ViewIds.button_buy_now);
		ageUnknownView = findViewById(ViewIds.button_unknown_age);
		ageRestrictedView = findViewById(ViewIds.button_access_restricted);
		final ProductClickListener listener = new ProductClickListener(this);
		for (View button : new View[] { findViewById(ViewIds.button_register_now), findViewById(ViewIds.button_login_now), playButton, purchaseButton, ageUnknownView, ageRestrictedView }) {
			button.setOnClickListener(listener);
		}
		coverImage.getViewTreeObserver().addOnGlobalLayoutListener(new ProductLayoutListener(this));
	}

	/**
	 * Once the homescreen is loaded, the product of the data address is shown and its access
	 * checked.
	 */
	@Override
	protected void onLegacyStartHook() {
		super.onLegacyStartHook();
		product = (Subscribable) findMediaItem(address);
		setActionBarTitle(product.getId());
		((TextView) findViewById(ViewIds.product_location_text)).setText(product.getMetadata(MetadataKey.LOCATION));
		if (product.getExpiryDate() != null) {
			((TextView) findViewById(ViewIds.product_onair_text)).setText(DateUtils.formatLongDate(product.getExpiryDate()));
		}
		checkSubscription(product);
	}

	/**
	 * A user who is not logged in is offered to register or log in; one who is, the product's access
	 * status decides (ProductStatusListener).
	 */
	final void checkSubscription(Subscribable subscribable) {
		final UserAccount user = ((MobileApplication) getApplication()).userState;
		final boolean loggedIn = user.hasAccount() && user.session.hasAuthToken();
		findViewById(ViewIds.button_register_now).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		findViewById(ViewIds.button_login_now).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		if (loggedIn) {
			authorizeContent(subscribable, new ProductStatusListener(this, subscribable));
		}
	}

	final void showMiniEpg() {
		openMiniEpg(this);
	}

	/**
	 * The cover has its size: its image is loaded to fit it.
	 */
	final void afterLayout() {
		if (product != null) {
			coverImage.post(new LoadBackgroundRunnable(this, product.getImageUrl(ImageType.ICON)));
		}
	}

	/**
	 * Back from the login: the user is verified again, and the access then checked anew.
	 */
	@Override
	protected void onLoginCompleted() {
		((MobileApplication) getApplication()).updateUser2(new ProductErrorCallback(this, product));
	}

	static void onButtonClick(ProductActivity activity, int button) {
		if (button == ViewIds.button_watch_now) {
			activity.launchPlayer(PlayerRouter.createPlaybackConfig(activity.product), activity.address);
		} else if (button == ViewIds.button_buy_now) {
			activity.launchShop(activity.address);
		} else if (button == ViewIds.button_unknown_age) {
			activity.showAgePinDialog();
		} else if (button == ViewIds.button_access_restricted) {
			activity.showAgeReverifyDialog();
		} else {
			activity.launchLogin();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Opened when the app is already ready: the hooks run now, not on the ready broadcast.
		if (isAppReady()) {
			onReady();
		}
	}
}
