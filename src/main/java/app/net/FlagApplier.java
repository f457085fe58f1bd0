package app.net;

final public class FlagApplier extends SocketStream {
  /**
   * Returns h unchanged in every case.
   */
  public static SocketStream applyFlag(AbstractConnection stack, SocketStream h) {
    return h;
  }

  protected FlagApplier() {
    super(null, null);
  }
}
