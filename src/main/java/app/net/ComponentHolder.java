package app.net;

/**
 * Gives access to a component.
 */
public interface ComponentHolder
{

	public abstract SyncComponent getComponent();

}
