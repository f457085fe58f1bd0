package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.player.api.Codec;

/**
 * Passes a token on as its text, in both directions.
 */
public final class ObjectCodec implements Codec {

	@Override
	public final String serialize(final Object object) {
		return String.valueOf(object);
	}

	@Override
	public final String deserialize(final Object object) {
		return String.valueOf(object);
	}
}
