package com.eldelin.fuugo.coremobile;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.UpdateChecker;
import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.loading.LoaderException;
import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

/**
 * Home activity: builds one action bar tab per page and checks for data updates.
 */
public abstract class BaseHomeActivity extends CastPlayerActivity {

	private boolean isHomeScreen = true;
	boolean isUpdating = false;


	/**
	 * called when the update has finished: sets the home screen up again if the app is ready.
	 */
	static void onUpdateFinished(BaseHomeActivity activity) {
		// Cleared before the rebuild so the hooks run as if no update were pending.
		activity.isUpdating = false;
		if (activity.isAppReady()) {
			activity.onLegacyStartHook();
			activity.onLegacyReadyHook();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra, the activity is treated as the home screen.
		this.isHomeScreen = this.getIntent().getBooleanExtra("com.eldelin.fuugo.coremobile.is.home", true);
	}


	/**
	 * sets up the tab bar within the action bar, one tab per loaded page.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onLegacyStartHook() {
		super.onLegacyStartHook();

		if (this.isHomeScreen) {
			this.checkDataAddress();

			this.optionsMenuVisible = true;

			// enable tab navigation support
			ActionBar actionbar = this.getSupportActionBar();
			if (actionbar != null)
				actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

			try {
				if (this.isAppReady()) {
					ActionBar tabs = this.getSupportActionBar();
					if (tabs != null) {
						Vector<Page> pages = ((MobileApplication)this.getApplication()).getHomescreenItems();
						// With one page or none, no tabs are built and existing tabs are left as
						// they are.
						if (pages.size() > 1) {
							// The intent must carry a DataAddress extra; without any extras
							// getExtras() returns null and this throws NullPointerException.
							int id = ((DataAddress)this.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address")).pageId;
							// firstly delete all existing tabs
							tabs.removeAllTabs();
							// then add new tabs, based on the loaded data structure
							// and select the right one (based on the data address)
							for (Page p : pages) {
								ActionBar.Tab tab = tabs.newTab().setText(p.name);
								tab.setTabListener(new PageTabListener(this, p, id, (byte)0));
								// The tab whose page id matches the data address is selected.
								if (p.getId() == id)
									tabs.addTab(tab, true);
								else
									tabs.addTab(tab, false);
							}
						}
					}
				}
			}
			catch (LoaderException e) {
				e.printStackTrace();
				this.showFatalErrorDialog(new Error(this.getResources().getString(R.string.failed_to_load_data), 3021));
			}
		}
	}


	@Override
	protected void onLegacyReadyHook() {
		super.onLegacyReadyHook();

		// Updates are checked only on the home screen once the app is ready.
		if (this.isHomeScreen && this.isAppReady()) {
			UpdateChecker checker = new UpdateChecker(((MobileApplication)this.getApplication()).contentSource);
			if (checker.isUpdateAvailable()) {
				this.showToastRes(R.string.updating);
				// isUpdating stays true until onUpdateFinished.
				this.isUpdating = true;
				checker.startUpdate(new UpdateCallback(this));
			}
		}
	}


	@Override
	public void onBackPressed() {
		if (this.isHomeScreen)
			this.handleBackPress();
		else
			super.onBackPressed();
	}


	protected final void showMiniEpg() throws LoaderException {
		// loadData runs only when at least one page exists.
		if (!((MobileApplication)this.getApplication()).getHomescreenItems().isEmpty())
			this.loadData();
	}
}
