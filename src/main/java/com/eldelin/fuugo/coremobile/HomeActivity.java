package com.eldelin.fuugo.coremobile;

import android.os.Bundle;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.ui.helper.FragmentHelper;
import com.eldelin.fuugo.coremobile.ui.sections.PageLayout;
import com.eldelin.fuugo.homescreen.Page;

/**
 * Page 0 of the homescreen, the default page (PlayerRouter.navigateToPage): the sections of the
 * page its data address names, one under another. An item chosen in them opens its screen.
 */
public class HomeActivity extends BaseHomeActivity implements FragmentHelper {

	private PageLayout pageLayout = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_home);
		pageLayout = (PageLayout) findViewById(ViewIds.section_root);
		pageLayout.setEventListener(new HomeNavigationListener(this));
	}

	/**
	 * Once the homescreen is loaded, the page's sections are built and started.
	 */
	@Override
	protected void onLegacyStartHook() {
		super.onLegacyStartHook();
		final Page page = findGroup((DataAddress) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address"));
		if (page != null && !isUpdating) {
			pageLayout.setPage(page);
			pageLayout.startSections();
		}
	}

	@Override
	public void onStop() {
		pageLayout.shutdown();
		super.onStop();
	}

	/**
	 * The content of grid pages is loaded once the streaming client has started.
	 */
	@Override
	public boolean areNativeLibrariesLoaded() {
		return isAppReady();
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
