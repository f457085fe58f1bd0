/*
 * Shared status constants and a code lookup: OK and INTERNAL_ERROR come straight from
 * ReasonFactory, while FAILURE is derived from the timeout reason 40105 so that its value carries
 * a WrappedResult layer.
 */
package app.net;

public final class CommonResults {

    public static final Tagged OK = ReasonFactory.getReason(40001);

    public static final Tagged INTERNAL_ERROR = ReasonFactory.getReason(40025);

    public static final Tagged FAILURE;

    static {
		Tagged timeout = ReasonFactory.getReason(40105);
		Tagged result;

		if (timeout instanceof StopReason) {
			StopReason stopReason = (StopReason) timeout;
			result = stopReason;
			Object reason = stopReason.value;
			// The value is wrapped only when depthOf reports 0, so a value with nonzero depth is
			// not wrapped a second time.
			if (WrappedResult.depthOf(reason) == 0) {
				result = stopReason.withValue(new WrappedResult(reason));
			}

		} else {
			result = WrappedResult.depthOf(timeout) != 0
				? timeout instanceof Tagged ? (Tagged) timeout : new WrappedFailure(40099, timeout)
				: new WrappedResult(timeout);
		}

		FAILURE = result;
	}

    public static Tagged fromCode(int kod) {
		Tagged result;

		// Only 40001 and 40004 map to shared instances; any other code gives null, which callers
		// must handle.
		switch (kod) {

			case 40001:
				result = CommonResults.OK;
				break;

			case 40004:
				result = StopReason.STOP;
				break;

			default:
				result = null;
				break;

		}

		return result;
	}
}
