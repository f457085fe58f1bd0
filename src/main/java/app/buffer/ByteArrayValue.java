/*
 * Holds a byte array as a ValueMarker; the constructor stores the given reference unchanged.
 */
package app.buffer;

public final class ByteArrayValue implements ValueMarker {
	public ByteArrayValue(byte[] data) {
		bytes = data;
	}

	byte[] bytes;
}
