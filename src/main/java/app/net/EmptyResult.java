package app.net;

public final class EmptyResult extends AbstractResultCode implements PrefixAware {
    /**
     * Shared instance with code 40001 and value CommonResults.OK. accept ignores the reason.
     */
    public static final EmptyResult INSTANCE = new EmptyResult(CommonResults.OK);

    private EmptyResult(Object result) {
        this.code = 40001;
        this.value = result;
    }

    @Override
    public final void accept(StopReason result) {
    }
}
