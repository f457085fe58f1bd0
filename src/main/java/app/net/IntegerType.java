/*
 * Address property type with id 10 that accepts only Integer values.
 */
package app.net;

final public class IntegerType extends AddressProperty {
  IntegerType(String name) {
    super(name, 10);
  }

  //--------------------------------------------------

  @Override
  final public boolean isValid(Object v) {
    return v instanceof Integer;
  }
}
