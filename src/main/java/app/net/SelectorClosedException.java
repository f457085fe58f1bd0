package app.net;

import java.io.IOException;

/**
 * The selector was closed before or while selecting.
 */
final class SelectorClosedException extends IOException {
    SelectorClosedException() {
        super("Selector is closed");
    }
}
