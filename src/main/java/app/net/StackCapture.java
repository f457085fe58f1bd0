package app.net;

/**
 * The stack where a log entry was made.
 */
final class StackCapture extends Throwable {
}
