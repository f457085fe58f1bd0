/*
 * Base for labelled sources: its peer is itself and its string form is its label. By default it
 * has no file, and unwrap() delegates to identity(), which returns the source unchanged.
 */
package app.buffer;

import java.io.File;

public abstract class FileSource implements Labeled {
   @Override
   public final FileSource getPeer() {
      return this;
   }

   public FileSource unwrap() {
      return this.identity();
   }

   public File getFile() {
      return null;
   }

   @Override
   public final String toString() {
      return this.getLabel();
   }

   public FileSource identity() {
      return this;
   }
}
