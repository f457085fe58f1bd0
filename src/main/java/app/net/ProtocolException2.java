/*
 * A checked exception that adds no fields or constructors beyond those of Exception.
 */
package app.net;

public final class ProtocolException2 extends Exception {
}
