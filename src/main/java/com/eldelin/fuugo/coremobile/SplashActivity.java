package com.eldelin.fuugo.coremobile;

import android.os.Bundle;

import com.eldelin.fuugo.loading.LoaderException;
import com.eldelin.fuugo.utils.Error;

/**
 * The launcher: shows the splash screen until the application is ready, then opens the first page
 * of the homescreen, or the TV launcher on a television.
 */
public class SplashActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_splash);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onLegacyReadyHook() {
		super.onLegacyReadyHook();

		if (MobileApplication.isTelevision(this)) {
			PlayerRouter.goToTvLauncher(this);
			return;
		}
		try {
			PlayerRouter.navigateToPage(this, ((MobileApplication) getApplication()).getHomescreenItems().firstElement());
		}
		catch (LoaderException e) {
			e.printStackTrace();
			showFatalErrorDialog(new Error(getResources().getString(R.string.failed_to_load_data), 3021));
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
