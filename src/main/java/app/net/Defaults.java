package app.net;

import app.buffer.OneShotListener;

public final class Defaults
{
	/**
	 * A single shared instance, created when the class loads.
	 */
	public static final OneShotListener defaults = new OneShotListener((byte) 0);
}
