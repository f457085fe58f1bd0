/*
 * Marker interface that adds nothing to BufferReader; OctoBuffer implements it.
 */
package app.buffer;

public interface BufferView extends BufferReader {
}
