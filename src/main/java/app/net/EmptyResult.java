/*
 * Shared singleton result with code 40001 that wraps CommonResults.OK; its accept ignores every
 * StopReason.
 */
package app.net;

public final class EmptyResult extends AbstractResultCode implements PrefixAware, ScheduledTask {
    public static final EmptyResult INSTANCE = new EmptyResult(CommonResults.OK);

    private EmptyResult(Object result) {
        this.code = 40001;
        this.detail = result;
    }

    @Override
    public final void accept(StopReason result) {
    }
}
