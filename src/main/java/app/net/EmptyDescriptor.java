/*
 * Descriptor with kind 0, length 0 and null data.
 */
package app.net;

public final class EmptyDescriptor implements Descriptor
{
	public final byte[] data = null;

	public final short kind() {
		return 0;
	}

	public final int length() {
		return 0;
	}
}
