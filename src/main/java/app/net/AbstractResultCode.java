/*
 * Route base that keeps an integer status code and an optional detail object for subclasses to
 * set. isDone and isActive classify the code through StatusMessages, and isOk holds only for code
 * 40001.
 */
package app.net;

public abstract class AbstractResultCode extends ShutdownBase implements Route {
    protected Object detail;
    protected int code = 10000;

    @Override
    public final boolean isDone() {
        return StatusMessages.isErrorCode(this.code);
    }

    @Override
    public final String getMessage() {
        // Detail text wins over the code's standard description.
        return this.detail != null ? this.detail.toString() : StatusMessages.describe(this.code);
    }

    @Override
    public final Object getResult() {
        return this.detail;
    }

    @Override
    public final int getCode() {
        return this.code;
    }

    @Override
    public final boolean isActive() {
        return StatusMessages.isRunningCode(this.code);
    }

    @Override
    public final boolean isOk() {
        return this.code == 40001;
    }
}
