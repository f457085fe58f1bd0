/*
 * A read-only view of an outcome: its code, message and result, plus flags for done, active and
 * ok.
 */
package app.net;

public interface Status {

    int getCode();

    boolean isDone();

    boolean isActive();

    String getMessage();

    Object getResult();

    boolean isOk();
}
