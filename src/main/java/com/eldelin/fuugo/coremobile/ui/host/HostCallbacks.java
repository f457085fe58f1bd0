package com.eldelin.fuugo.coremobile.ui.host;

import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

/**
 * What a screen's fragments and dialogs ask of the screen that hosts them.
 */
public interface HostCallbacks {
	boolean isAppReady();

	void showErrorsDialog(String title, String message, Vector<Error> errors);

	void showToastText(String message);

	void openSettings();

	void onSettingsClosed();

	void openUrl(String uri);

	void removeFragment(String tag);

	void onShareHook();
}
