/*
 * A Throwable that is neither an Exception nor an Error, used as the type of
 * ResourceBase.lastError.
 */
package app.net;

public final class TransportError extends Throwable {
}
