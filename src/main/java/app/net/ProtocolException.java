/*
 * Unchecked exception that carries only a message string.
 */
package app.net;

public final class ProtocolException extends RuntimeException {

    public ProtocolException(String str) {
		super(str);
	}
}
