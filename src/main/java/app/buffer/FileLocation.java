/*
 * A file source pinned to a file reference plus a counter. Its label is the reference's label, a
 * colon and the counter. identity() and unwrap() each return a copy with the counter one higher,
 * e.g. label ending ':1' becomes ':2'. SourceReader calls unwrap() at each line start.
 */
package app.buffer;

import java.io.File;

public final class FileLocation extends FileSource {
   public FileLocation(String path) {
      // Starts the counter at 1 through the one-argument constructor.
      this(new FileRef(path, (byte)0));
   }

   private FileLocation(FileRef f) {
      this.location = f;
      this.depth = 1;
   }

   private FileLocation(FileRef f, int depth) {
      this.location = f;
      this.depth = depth;
   }

   @Override
   public final String getLabel() {
      FileRef ref = this.location;
      int line = this.depth;
      return ref.label + ':' + line;
   }

   @Override
   public final File getFile() {
      return this.location.file;
   }

   @Override
   public final FileSource identity() {
      return new FileLocation(this.location, this.depth + 1);
   }

   @Override
   public final FileSource unwrap() {
      return new FileLocation(this.location, this.depth + 1);
   }

   public final FileRef location;
   private final int depth;
}
