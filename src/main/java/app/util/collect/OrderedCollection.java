/*
 * A marker interface adding no methods to MutableCollection; HashArraySet implements it.
 */
package app.util.collect;

public interface OrderedCollection extends MutableCollection  {

}
