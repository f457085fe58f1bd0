package app.net;

/**
 * Gives access to a component.
 */
public interface ComponentHolder
{

	public abstract Context2 getComponent();

}
