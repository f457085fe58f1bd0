/*
 * Declares a receiver that is handed a StopReason through accept and can be ended through close.
 */
package app.net;

public interface Callback {

    void accept(StopReason reason);

    void close();
}
