package app.net;

final public class FlagApplier extends SocketStream {
  /**
   * Returns h unchanged in every case; the FILTER lookup happens only when h needs a filter.
   */
  public static Handler applyFlag(AbstractConnection stack, Handler h) {
    if(h.needsFilter()) {
      stack.getAttribute(AddressProperty.FILTER);
    }
      
    return h;
  }

  protected FlagApplier() {
    super(null, null);
  }
}
