/*
 * Gives every transformer a string form by running transform() into a fresh TextBuilder and
 * returning that result's text.
 */
package app.buffer;

public abstract class AbstractTransform implements Transformer {
   @Override
   public final String toString() {
      Appender out = new TextBuilder();
      return this.transform(out).toString();
   }
}
