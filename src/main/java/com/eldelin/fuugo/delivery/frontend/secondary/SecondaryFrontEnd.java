package com.eldelin.fuugo.delivery.frontend.secondary;

import android.content.Context;

import com.eldelin.fuugo.delivery.frontend.primary.PrimaryFrontEnd;

/**
 * The second front end for streams that play from their own URL, under its own session id.
 */
public final class SecondaryFrontEnd extends PrimaryFrontEnd {

	public SecondaryFrontEnd(final Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return "Secondary front end";
	}

	@Override
	public String getSessionId() {
		return "fi.eldelin.fuugo.frontend.id.secondary";
	}
}
