package app.net;

public final class CommonResults {

    public static final Result OK = ResultFactory.getReason(40001);

    public static final Result INTERNAL_ERROR = ResultFactory.getReason(40025);

    /**
     * The timeout reason (40105) wrapped once. A StopReason keeps its type and has its inner
     * reason wrapped, unless its depth is already above zero.
     */
    public static final Result FAILURE;

    static {
		Result timeout = ResultFactory.getReason(40105);
		Result result;

		if (timeout instanceof StopReason) {
			StopReason stopReason = (StopReason) timeout;
			result = stopReason;
			Object reason = stopReason.getReason();
			if (WrappedResult.depthOf(reason) == 0) {
				result = stopReason.withReason(new WrappedResult(reason));
			}

		} else {
			result = WrappedResult.depthOf(timeout) != 0
				? timeout instanceof Result ? (Result) timeout : new ReasonResult(40099, timeout)
				: new WrappedResult(timeout);
		}

		FAILURE = result;
	}

    /**
     * Only 40001 and 40004 map to shared instances; any other code gives null.
     */
    public static Result fromCode(int kod) {
		Result result;

		switch (kod) {

			case 40001:
				result = CommonResults.OK;
				break;

			case 40004:
				result = StopReason.STOP_CALLED;
				break;

			default:
				result = null;
				break;

		}

		return result;
	}
}
