package com.eldelin.fuugo.coremobile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldelin.fuugo.homescreen.Page;
import com.eldelin.fuugo.loading.LoaderException;
import com.eldelin.fuugo.utils.Error;

/**
 * The home screen on a television (PlayerRouter.goToTvLauncher, and page 0 of navigateToPage): a
 * button for each of the homescreen's other pages opens that page, and this screen stays open
 * under it.
 */
public class TvLauncherActivity extends BaseActivity implements View.OnClickListener {

	private ViewGroup buttonPanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_tv_launcher);
		buttonPanel = (ViewGroup) findViewById(ViewIds.tv_launcher_button_panel);
	}

	/**
	 * Once the homescreen is loaded, its pages are listed. Page 0 is this screen.
	 */
	@Override
	protected void onLegacyStartHook() {
		super.onLegacyStartHook();
		buttonPanel.removeAllViews();
		try {
			for (Page page : ((MobileApplication) getApplication()).getHomescreenItems()) {
				if (page.position != 0) {
					final Button button = (Button) getLayoutInflater().inflate(LayoutIds.button_tab_normal, buttonPanel, false);
					button.setText(page.name);
					button.setTag(page);
					button.setOnClickListener(this);
					buttonPanel.addView(button);
				}
			}
		}
		catch (LoaderException e) {
			e.printStackTrace();
			showFatalErrorDialog(new Error(getResources().getString(R.string.failed_to_load_data), 3021));
		}
	}

	@Override
	public void onClick(View button) {
		PlayerRouter.navigateToPage(this, (Page) button.getTag());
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
