/*
 * Declares read-only access to a circular byte buffer's backing array, offsets, consumed count and
 * wrap state.
 */
package app.buffer;

public interface ByteView extends ByteStream, ByteSource {
   /**
    * A one-byte array with size zero, so reads from it throw and slices of it hold nothing.
    */
   BufferView EMPTY = new OctoBuffer(new byte[1]);

   byte[] getData();

   int getStart();

   int getEnd();

   long getTotalRead();

   @Override
   int available();

   boolean hash();

   BufferReader sliceAll();

   boolean isWrapped();
}
