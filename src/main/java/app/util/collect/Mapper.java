/*
 * A single-method lookup that yields an object for a given input object.
 */
package app.util.collect;

public interface Mapper {

  Object get(Object in);

}
