/*
 * Declares consuming reads over a byte buffer, on top of the view and writer interfaces; a read
 * that runs past the held bytes throws EndOfBufferException.
 */
package app.buffer;

public interface BufferReader extends ByteView, ByteWriter {
   long skip(long n);

   byte readByte() throws EndOfBufferException;

   short readShort2() throws EndOfBufferException;

   int readInt3() throws EndOfBufferException;

   byte[] readBytes(int len) throws EndOfBufferException;
}
