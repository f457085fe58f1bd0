package app.net;

public class BooleanType extends AddressProperty {
  @Override
  public final boolean isValid(Object value) {
    // Identity with Boolean.TRUE: false and other Boolean objects holding true are rejected.
    return value == Boolean.TRUE;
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
