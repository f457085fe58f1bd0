/*
 * Contract for values that expose an underlying object and write themselves to an Appender.
 */
package app.net;

import app.buffer.Appender;

public interface Encodable {
  Object getValue();

  void writeTo(Appender appender);
}
