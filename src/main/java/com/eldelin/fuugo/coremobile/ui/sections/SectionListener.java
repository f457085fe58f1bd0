package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.model.content.Content;

/**
 * Told of the item chosen (or focused) in a section view.
 */
public interface SectionListener {
	void onItemSelected(Content item);
}
