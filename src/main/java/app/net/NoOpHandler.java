/*
 * Empty ConfigLookup with a package-private constructor and no behavior.
 */
package app.net;

public final class NoOpHandler implements ConfigLookup
{
	NoOpHandler()
	{
	}
}
