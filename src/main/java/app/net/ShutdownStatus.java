/*
 * Base status of an object that runs until a single shutdown: statusCode starts at 10000 and
 * counts as done once it is an error code. shutdown, shutdownWithCode, takeOverStatus and accept
 * all lead to the subclass's shutdownImpl. setStatusInternal stores the final code and reason, and
 * getChildStatus derives the reason passed on to children.
 */
package app.net;

public abstract class ShutdownStatus extends AbstractEventSource implements Status
{
	private Object statusObject;

	StopReason childStatus;

	protected int statusCode = 10000;

	/**
	 * Checks that code is an error code, that reason is non-null, and that code 40001 pairs
	 * exactly with CommonResults.OK. A failed check is only logged and the values are stored
	 * anyway; 40001 with reason "x" logs and is still stored.
	 */
	protected final void setStatusInternal(int code, Object reason)
	{
		int one = 1;
		if (!StatusMessages.isErrorCode(code))
			Assert
					.assertTrue(
							false,
							"examplecorp.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:71)");
		if (reason == null)
			Assert
					.assertTrue(
							false,
							"examplecorp.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:72)");
		if ((code == 40001 ? 1 : 0) != (reason != CommonResults.OK ? 0 : one))
			Assert.assertTrue(false, "Code = " + code + "; reason=" + reason + " ["
					+ reason.getClass().getCanonicalName() + "] for " + this);
		statusObject = reason;
		statusCode = code;
	}

	/**
	 * Built once and cached: wraps the stored reason, or STOP with a log if no reason is stored
	 * yet.
	 */
	protected final StopReason getChildStatus()
	{
		if (childStatus == null)
		{
			if (statusObject == null)
			{
				Log
						.logMessage("Attempt to stop a child while we're still running", 5,
								"ShtdnComn");
				childStatus = StopReason.withCause(this, StopReason.STOP);
			}
			else
			{
				childStatus = StopReason.withCause(this, statusObject);
			}
		}
		return childStatus;
	}

	@Override
	public Object getResult()
	{
		return statusObject;
	}

	/**
	 * Copies another status's code and result into this one, and returns false if this one is
	 * already done. A still-running source gives its message and code 40025. A non-empty message
	 * wraps a non-OK reason in a FormattedValue.
	 */
	public final boolean takeOverStatus(Status status, String message)
	{
		boolean result;
		if (StatusMessages.isErrorCode(statusCode))
		{
			result = false;
		}
		else
		{
			int code = status.getCode();
			Object reason = status.getResult();
			if (reason == null)
			{
				reason = status.getMessage();
				Log.logMessage("Attempt to take over status from running object (" + message
						+ ": " + reason + ") for " + this, 5, "ShtdnComn");
				code = 40025;
			}
			result = shutdownImpl(code, message != null && message.length() != 0
					&& reason != CommonResults.OK ? new FormattedValue(status, message) : reason);
		}
		return result;
	}

	@Override
	public String getMessage()
	{
		return statusObject != null ? statusObject.toString() : StatusMessages
				.describe(statusCode);
	}

	/**
	 * A null tag shuts down with code 40025 and the text (null).
	 */
	public final boolean shutdown(Tagged tagged)
	{
		boolean result;
		if (tagged == null)
		{
			Log.logMessage(this + " tries to shut down with a null reason!", 5, "ShtdnComn");
			result = shutdownImpl(40025, "(null)");
		}
		else
		{
			result = shutdownImpl(tagged.getTagKey(), tagged.getTagValue());
		}
		return result;
	}

	/**
	 * MessageHandler children are told recursively even when inactive; other children are told
	 * only while active.
	 */
	protected final void notifyChild(Route child, StopReason reason)
	{
		if (child != null)
		{
			if (child instanceof MessageHandler)
			{
				((MessageHandler) child).accept2(reason.chain("nevermind (recursively) ", this));
			}
			else if (child.isActive())
			{
				child.accept(reason.chain("nevermind ", this));
			}
		}
	}

	@Override
	public final boolean isDone()
	{
		return StatusMessages.isErrorCode(statusCode);
	}

	@Override
	public void accept(StopReason reason)
	{
		shutdown(reason);
	}

	/**
	 * Uses the CommonResults value for the code, or the code's description text when there is
	 * none.
	 */
	public final boolean shutdownWithCode(int code)
	{
		Object result = CommonResults.fromCode(code);
		return shutdownImpl(code, result == null ? StatusMessages.describe(code) : result);
	}

	@Override
	public final boolean isActive()
	{
		return StatusMessages.isRunningCode(statusCode);
	}

	@Override
	public final int getCode()
	{
		return statusCode;
	}

	@Override
	public final boolean isOk()
	{
		return statusCode == 40001;
	}

	protected abstract boolean shutdownImpl(int code, Object reason);
}
