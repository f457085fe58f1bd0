/*
 * Declares a step that writes into an Appender and returns the Appender to continue with.
 */
package app.buffer;

public interface Transformer {
   Appender transform(Appender output);
}
