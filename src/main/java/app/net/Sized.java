/*
 * Single-method interface for objects that report an int size.
 */
package app.net;

public interface Sized {

	int size();

}
