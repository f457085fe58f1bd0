/*
 * Builds Tagged stop reasons from status codes or Status objects, and unwraps nested Encodable
 * values.
 */
package app.net;

public final class ReasonFactory {
  public static Tagged getReason(final int status) {
    var res = CommonResults.fromCode(status);
    // Codes known to CommonResults return its shared result; any other code gets a CodedResult
    // named by StatusMessages.describe.
    return res != null ? res : makeNamedReason(status, StatusMessages.describe(status));
  }

  public static Object unwrap(final Object value) {
    var current = value; 
    // Peels off Encodable layers until a non-Encodable value, or null, remains.
    while (current instanceof Encodable e) {
      current = e.getValue();
    }
    return current;
  }

  public static Tagged makeReason(final Status status, final String message) {
    Tagged result;
    // With no message, or for an ok status, the status's own result is returned when it is a
    // Tagged with the same code. Otherwise it is wrapped in a WrappedFailure carrying that code. A
    // non-empty message on a status that is not ok yields a FormattedValue.
    if (message == null || message.length() == 0 || status.isOk()) {
      var currentStatus = status.getCode();
      var e = status.getResult();
      if (e instanceof Tagged tagged) {
        if (tagged.getTagKey() == currentStatus) 
          return tagged;
      } else {
        if (!status.isDone()) Assert.assertTrue(false, "octoshape.syncexec2.shutdown.reason.ReasonMisc.java(ReasonMisc.java:95)");
      }
      result = new WrappedFailure(currentStatus, e);
    } else {
      result = new FormattedValue(status, message);
    }
    return result;
  }

  public static Tagged makeNamedReason(final int status, final String name) {
    return new CodedResult(status, name);
  }
}
