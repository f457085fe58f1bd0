/*
 * Unchecked exception with no message or fields, used only as a distinct type.
 */
package app.net;

public final class StopRuntimeException extends RuntimeException {
}
