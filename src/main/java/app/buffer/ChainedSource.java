/*
 * Combines two file sources into one: its label joins both labels with an arrow, and its file
 * comes from the second source, or from the first when the second has none.
 */
package app.buffer;

import java.io.File;

public final class ChainedSource extends FileSource {
   public ChainedSource(FileSource first, FileSource second) {
      this.first = first;
      this.second = second;
   }

   @Override
   public final String getLabel() {
      return this.first.getLabel() + " -> " + this.second.getLabel();
   }

   @Override
   public final File getFile() {
      File file = this.second.getFile();
      return file == null ? this.first.getFile() : file;
   }

   public final FileSource first;
   public final FileSource second;
}
