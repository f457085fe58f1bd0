/*
 * Describes an item by a short kind code and an int length.
 */
package app.net;

public interface Descriptor
{
	short kind();

	int length();
}
