/*
 * Declares an unchecked exception type with no members beyond those RuntimeException gives.
 */
package app.buffer;

public final class ProcessRuntimeException extends RuntimeException {
}
