/*
 * Callback that takes a decorator, a completion text builder and a descriptor.
 */
package app.net;

import app.buffer.TextBuilder;

public interface ConnectHandler {
    void handle(Decorator decorator, TextBuilder completion, Descriptor descriptor);
}
