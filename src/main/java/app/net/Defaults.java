/*
 * Holds one shared StartupGate, created when the class loads.
 */
package app.net;

import app.buffer.StartupGate;

public final class Defaults
{
	public static final StartupGate defaults = new StartupGate();
}
