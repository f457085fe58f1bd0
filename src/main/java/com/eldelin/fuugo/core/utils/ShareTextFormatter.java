package com.eldelin.fuugo.core.utils;

import android.content.Context;

import com.eldelin.fuugo.model.content.Content;

/**
 * Builds share text; ShareUtils uses DefaultShareFormatter.
 */
public interface ShareTextFormatter {

	/**
	 * @return the text used to share the given content
	 */
	public String formatShareText(Context context, Content content);
}
