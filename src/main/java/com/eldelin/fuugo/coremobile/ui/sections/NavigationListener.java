package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.model.content.Content;

/**
 * Where an item chosen on a page leads; PageLayout picks the call by the item's type.
 */
public interface NavigationListener {
	void onPlayerSelected(PlayerConfig playerConfig, DataAddress launchAddress);

	void onMovieSelected(DataAddress launchAddress);

	void onEpisodicSelected(DataAddress launchAddress);

	void onApplicationSelected(Content item);

	void onWebPageSelected(Content item);

	void onContentPickerSelected(DataAddress launchAddress);

	void onProductSelected(DataAddress launchAddress);
}
