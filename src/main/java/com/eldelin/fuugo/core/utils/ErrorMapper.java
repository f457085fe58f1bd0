package com.eldelin.fuugo.core.utils;

import android.content.Context;

import com.eldelin.fuugo.core.R;
import com.eldelin.fuugo.utils.Error;

/**
 * Turns the keys an error carries as its code and message into the user's language. Text that is
 * no key stays as it is.
 */
public final class ErrorMapper {

	public static Error translate(final Context context, final Error error) {
		return new Error(localize(context, error.code), localize(context, error.message), error.details, error.data);
	}

	private static String localize(final Context context, final String text) {
		if ("fi.eldelin.fuugo.homescreenloader.error.problem.update.failed".equals(text)) {
			return context.getString(R.string.failed_to_load_data);
		}
		if ("fi.eldelin.fuugo.homescreenloader.error.reason.network.problem".equals(text)) {
			return context.getString(R.string.no_internet_connection);
		}
		if ("fi.eldelin.fuugo.homescreenloader.error.reason.malformed.xml".equals(text)) {
			return context.getString(R.string.server_error);
		}
		return text;
	}
}
