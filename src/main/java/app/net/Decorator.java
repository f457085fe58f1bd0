package app.net;

import app.buffer.TextBuilder;

public interface Decorator {
  Decorator DEFAULT = new IdentityTransform();
  // Sanity check of String.indexOf; false on a working runtime.
  boolean INDEX_OF_BROKEN = new StringBuilder(String.valueOf("foobar")).toString().indexOf("obar") != 2;

  TextBuilder decorate(TextBuilder builder);
}
