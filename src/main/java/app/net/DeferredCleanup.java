/*
 * Calls PrefixRegistry.drainAll when run, but only while the registry is running and its lock is
 * non-null.
 */
package app.net;

public final class DeferredCleanup implements Runnable 
{
	final PrefixRegistry registry;
	public final void run()
	{
		if(this.registry.isRunning() && PrefixRegistry.getLock(this.registry) != null)
			PrefixRegistry.drainAll(this.registry);
	}

	public DeferredCleanup(PrefixRegistry registry)
	{
		this.registry = registry;
	}
}
