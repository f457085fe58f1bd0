/*
 * Callback interface that is handed a Throwable to handle.
 */
package app.net;

public interface ErrorHandler {
    void handle(Throwable error);
}
