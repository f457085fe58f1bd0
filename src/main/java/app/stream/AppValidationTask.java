package app.stream;

/**
 * Runs the app validation with the given app id on the owner's stream player. 
 *
 */
public final class AppValidationTask implements Runnable
{
	/**
	 * Both values are stored as given, and the validation runs only when run executes.
	 */
	public AppValidationTask(final StmpStream core,final String appId)
	{
		this.owner = core;
		this.appId = appId;
	}
	@Override
	public final void run()
	{
		StreamPlayer2.log("Setting app validation. ", 15, "stmplw");
		this.owner.core.doAppValidation(appId);
	}
	
	final StmpStream owner;
	private final String appId;
}
