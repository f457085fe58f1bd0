/*
 * Decorator that returns the given TextBuilder unchanged.
 */
package app.net;

import app.buffer.TextBuilder;

public final class IdentityTransform implements Decorator {
  @Override
  public final TextBuilder decorate(final TextBuilder description) {
    return description;
  }
}
