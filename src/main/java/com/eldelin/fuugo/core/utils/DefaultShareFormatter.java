package com.eldelin.fuugo.core.utils;

import android.content.Context;

import com.eldelin.fuugo.core.R;
import com.eldelin.fuugo.model.content.Content;
import com.eldelin.fuugo.model.content.MetadataKey;

/**
 * fills the share text template with the app domain url for non-YouTube content and with the
 * content's own url (followed by a line break) otherwise.
 */
final class DefaultShareFormatter implements ShareTextFormatter {

	@Override
	public final String formatShareText(Context context, Content content) {
		// The template takes three arguments in this order: content id, app name, url.
		final String template = context.getResources().getString(R.string.shareable_text_template);
		// content must be non-null here, unlike in getShareUrl.
		if (ShareUtils.isNotYoutubeContent(content)) {
			return String.format(template, content.getId(),
					context.getResources().getString(R.string.app_name),
					context.getResources().getString(R.string.app_domain_url));
		}
		else {
			// Only the YouTube variant gets the trailing line break.
			StringBuffer b = new StringBuffer();
			return b.append(
					String.format(template, content.getId(),
							context.getResources().getString(R.string.app_name),
							content.getMetadata(MetadataKey.URL))).append("\n")
					.toString();
		}
	}

}
