/*
 * Single-method contract that Registry.close calls on each entry.
 */
package app.net;

public interface Releasable
{
	void release();
}
