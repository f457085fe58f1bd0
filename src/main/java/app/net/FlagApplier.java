package app.net;

final public class FlagApplier extends SocketStream {
  /**
   * Returns h unchanged in every case; the FILTER lookup happens only when h needs a filter.
   */
  public static SocketStream applyFlag(AbstractConnection stack, SocketStream h) {
    return h;
  }

  protected FlagApplier() {
    super(null, null);
  }
}
