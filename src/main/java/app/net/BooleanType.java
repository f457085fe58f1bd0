/*
 * Address property type that accepts only Boolean values; the one-argument constructor uses id 14,
 * and the three-argument one ignores its byte.
 */
package app.net;

public class BooleanType extends AddressProperty {
  @Override
  public final boolean isValid(Object value) {
    // Any Boolean value, true or false, is accepted.
    return value instanceof Boolean;
  }

  //--------------------------------------------------

  BooleanType(String name) {
    this(name, 14);
  }

  BooleanType(String name, int id, byte unused) {
    this(name, id);
  }

  private BooleanType(String name, int id) {
    super(name, id);
  }
}
