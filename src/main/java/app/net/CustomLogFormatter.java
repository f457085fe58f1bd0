package app.net;

/**
 * The formatter named "robin"; it writes as its base does.
 */
final class CustomLogFormatter extends Formatter {
}
