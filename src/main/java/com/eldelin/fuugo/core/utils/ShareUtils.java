/*
 * Builds share urls and share texts for content, treating content whose provider metadata contains
 * "youtube" as YouTube content; the text itself comes from the static formatter, a
 * DefaultShareFormatter.
 */
package com.eldelin.fuugo.core.utils;

import android.content.Context;

import com.eldelin.fuugo.core.R;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;

public final class ShareUtils {

	private static ShareTextFormatter formatter = new DefaultShareFormatter();

	/**
	 * @return the app domain url for missing or non-YouTube content, otherwise the url of the given content
	 */
	public static String getShareUrl(Context context, Content content) {
		return (content != null)
				? (isNotYoutubeContent(content)) ? context.getResources().getString(R.string.app_domain_url)
						: content.getMetadata(MetadataKey.URL)
				: context.getResources().getString(R.string.app_domain_url);
	}

	public static boolean isNotYoutubeContent(Content content) {
		// Case-sensitive substring test, so a provider "youtube-api" counts as YouTube and
		// "YouTube" does not.
		return !content.getMetadata(MetadataKey.CONTENT_PROVIDER).contains("youtube");
	}

	public static String getShareText(Context context, Content content) {
		return formatter.formatShareText(context, content);
	}
}
