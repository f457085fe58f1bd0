/*
 * Supplies a Buffer2 on request through its single provide method.
 */
package app.net;

public interface BufferProvider {
    Buffer2 provide();
}
