/*
 * Growable circular byte buffer. Bytes are appended at end and consumed from start, both wrapping
 * around the backing array; size counts the bytes held and totalRead counts every byte consumed.
 * Writes come in through the hash overloads, the write methods and readFrom. Each calls
 * ensureCapacity first when the bytes would not fit, and a reallocation also moves the content to
 * offset 0. Reads consume through advance(), while fill, read2, equals, hashCode, toString and
 * slice only look. Multi-byte values are big-endian.
 */
package app.buffer;

import app.net.Assert;
import app.net.Log;

public final class OctoBuffer implements BufferView, Hasher {
   public OctoBuffer(int initialSize) {
      // A size of zero shares ByteArrays.EMPTY_BYTES instead of allocating; either way reset()
      // leaves the buffer empty.
      if (initialSize == 0) {
         this.data = ByteArrays.EMPTY_BYTES;
      } else {
         this.data = new byte[initialSize];
      }

      this.reset();
   }

   public OctoBuffer() {
      this(52);
   }

   public OctoBuffer(byte[] data) {
      // Uses the given array as storage but holds no bytes yet, because size is zero; the shared
      // EMPTY view is built this way.
      this(0L, data, 0, 0);
   }

   private OctoBuffer(long totalRead, byte[] data, int start, int size) {
      // Builds a view of size bytes from start, inheriting totalRead as its starting count; bad
      // offsets or sizes are reported through Assert.fail.
      if (start != 0 && start >= data.length) {
         Assert.fail("Attempt to start OctoBuffer from offset " + start + " in " + data.length + "-byte array");
      }

      if (size > data.length) {
         Assert.fail("Attempt to create " + size + "-byte OctoBuffer from " + data.length + "-byte array");
      }

      if (data.length == 0) {
         this.data = ByteArrays.EMPTY_BYTES;
      } else {
         this.data = data;
      }

      this.totalRead = totalRead;
      this.mark = totalRead;
      this.size = size;
      this.start = start;
      this.end = start + size;
      // end is start + size folded back once, e.g. a 10-byte array with start 8 and size 4 gives
      // end 2.
      if (this.end >= this.data.length) {
         this.end -= this.data.length;
      }

   }

   public OctoBuffer(byte[] data, byte aNull) {
      // Wraps the whole array as readable content; the byte argument is ignored.
      this(0L, data, 0, data.length);
   }

   @Override
   public final int fill(Hasher dst) {
      // Passes the held bytes to dst in at most two calls without consuming them, e.g. a 10-byte
      // array with start 7 and size 5 hands over data[7..9] and then data[0..1].
      int toEnd = Math.min(this.data.length - this.start, this.size);
      dst.hash(this.data, this.start, toEnd);
      if (toEnd != this.size) {
         dst.hash(this.data, 0, this.size - toEnd);
      }

      return this.size;
   }

   @Override
   public final int read2(byte[] dst, int offset) {
      // Copies all held bytes into dst at offset without consuming them; dst needs room for size
      // bytes past offset.
      int toEnd = Math.min(this.data.length - this.start, this.size);
      System.arraycopy(this.data, this.start, dst, offset, toEnd);
      if (toEnd != this.size) {
         System.arraycopy(this.data, 0, dst, offset + toEnd, this.size - toEnd);
      }

      return this.size;
   }

   @Override
   public final byte[] getData() {
      return this.data;
   }

   @Override
   public final int getStart() {
      return this.start;
   }

   @Override
   public final byte readByte() throws EndOfBufferException {
      // An empty buffer throws instead of returning a sentinel.
      if (this.size == 0) {
         throw new EndOfBufferException("OctoBuffer empty on read()");
      } else {
         byte result = this.data[this.start];
         this.advance(1);
         return result;
      }
   }

   @Override
   public final boolean hash() {
      // True exactly when no bytes are held; isEmpty() delegates here.
      return this.size == 0;
   }

   @Override
   public final boolean isEmpty() {
      return this.hash();
   }

   @Override
   public final int available() {
      return this.size;
   }

   @Override
   public final byte[] readBytes(int length) throws EndOfBufferException {
      // Negative lengths and lengths above size throw before any state changes. A zero length
      // returns the shared empty array and consumes nothing. Any other length is copied in up to
      // two runs split at the array end, then consumed.
      if (length < 0) {
         throw new EndOfBufferException("OctoBuffer cannot read negative bytes in readBytes(" + length + ").");
      } else if (length > this.size) {
         throw new EndOfBufferException("OctoBuffer not large enough (" + this.size + ") for readBytes(" + length + ").");
      } else {
         byte[] result;
         if (length == 0) {
            result = ByteArrays.EMPTY_BYTES;
         } else {
            result = new byte[length];
            int toEnd = Math.min(this.data.length - this.start, length);
            System.arraycopy(this.data, this.start, result, 0, toEnd);
            if (toEnd != length) {
               System.arraycopy(this.data, 0, result, toEnd, length - toEnd);
            }

            this.advance(length);
         }

         return result;
      }
   }

   private void advance(int n) {
      // Moves start forward, folding it back once past the array end, and adds n to totalRead.
      // Every caller passes at most size bytes, which never exceeds the array length, so one
      // subtraction is enough.
      this.start += n;
      if (this.start >= this.data.length) {
         this.start -= this.data.length;
      }

      this.size -= n;
      this.totalRead += (long)n;
   }

   public final BufferView slice(int maxBytes) {
      // Returns a new buffer over the same backing array, not a copy, holding the first
      // min(maxBytes, size) bytes with this buffer's totalRead; this buffer is not consumed. A
      // result of zero or less gives the shared EMPTY view.
      int newSize = Math.min(maxBytes, this.size);
      return newSize <= 0 ? EMPTY : new OctoBuffer(this.totalRead, this.data, this.start, newSize);
   }

   @Override
   public final BufferReader sliceAll() {
      return this.slice(Integer.MAX_VALUE);
   }

   @Override
   public final long skip(long n) {
      // Negative counts are reported through Assert.fail. Larger counts are clamped to the bytes
      // held, e.g. skip(10) with 3 bytes held consumes and returns 3.
      if (n < 0L) {
         Assert.fail("Cannot skip negative length: " + n);
      }

      int toSkip = (int)Math.min(n, (long)this.size);
      this.advance(toSkip);
      return (long)toSkip;
   }

   public final void reset() {
      // Discards the content and the counts but keeps the current backing array.
      this.end = 0;
      this.start = 0;
      this.size = 0;
      this.totalRead = 0L;
      this.mark = 0L;
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj == null) {
         return false;
      } else if (this == obj) {
         return true;
      } else if (obj instanceof ByteView) {
         ByteView other = (ByteView)obj;
         // Matches any ByteView holding the same number of bytes, with the same total consumed and
         // the same bytes in order. Each ring is walked with its own wrap, so the two may differ
         // in offset and array length.
         if (this.size == other.available() && this.totalRead == other.getTotalRead()) {
            int ibegin = this.start;
            int jbegin = other.getStart();
            byte[] jbuffer = other.getData();

            for(int i = 0; i < this.size; ++i) {
               if (this.data[ibegin] != jbuffer[jbegin]) {
                  return false;
               }

               ++jbegin;
               if (jbegin >= jbuffer.length) {
                  jbegin -= jbuffer.length;
               }

               ++ibegin;
               if (ibegin >= this.data.length) {
                  ibegin -= this.data.length;
               }
            }

            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      int result;
      // Hashes the held bytes in order with seed 4242. When they wrap, the head run is hashed with
      // the tail run's result as its seed. totalRead plays no part.
      if (this.start + this.size <= this.data.length) {
         result = Bytes.hashBytes(this.data, this.start, this.size, 4242);
      } else {
         int toEnd = this.data.length - this.start;
         result = Bytes.hashBytes(this.data, this.start, toEnd, 4242);
         result = Bytes.hashBytes(this.data, 0, this.size - toEnd, result);
      }

      return result;
   }

   @Override
   public final String toString() {
      if (this.hash()) {
         return "{}";
      } else {
         // Hex-dumps at most the first 8192 held bytes, in up to two runs, without consuming them.
         int maxLength = Math.min(this.size, 8192);
         int toEnd = Math.min(this.data.length - this.start, maxLength);
         String result = StringUtil.toHexDump(this.data, this.start, toEnd);
         if (toEnd != maxLength) {
            result = result + StringUtil.toHexDump(this.data, 0, maxLength - toEnd);
         }

         return result;
      }
   }

   @Override
   public final long getTotalRead() {
      return this.totalRead;
   }

   @Override
   public final int getEnd() {
      return this.end;
   }

   @Override
   public final boolean isWrapped() {
      // True when the held bytes run past the array end and continue at index 0.
      return this.start + this.size > this.data.length;
   }

   @Override
   public final int readInt2() throws EndOfBufferException {
      // Masks the byte to an unsigned value from 0 to 255, e.g. byte -1 gives 255.
      return this.readByte() & 255;
   }

   @Override
   public final int read3(byte[] dst, int length) {
      // An empty buffer returns -1 even for a zero length, because emptiness is checked first.
      // Otherwise up to length bytes are copied into dst from index 0 and consumed, and the count
      // is returned.
      if (this.size == 0) {
         return -1;
      } else if (length == 0) {
         return 0;
      } else {
         length = Math.min(length, this.size);
         int toEnd = Math.min(this.data.length - this.start, length);
         System.arraycopy(this.data, this.start, dst, 0, toEnd);
         if (toEnd != length) {
            System.arraycopy(this.data, 0, dst, 0 + toEnd, length - toEnd);
         }

         this.advance(length);
         return length;
      }
   }

   @Override
   public final short readShort2() throws EndOfBufferException {
      if (this.size < 2) {
         throw new EndOfBufferException("OctoBuffer not large enough (" + this.size + ") for readShort()");
      } else {
         // maxToEnd counts how many of the two bytes fall past the array end; when positive, the
         // low byte comes from data[0], e.g. start 9 in a 10-byte array reads data[9] then
         // data[0].
         int maxToEnd = this.start + 2 - this.data.length;
         int result = this.getShortAt(this.start, maxToEnd);
         this.advance(2);
         return (short)result;
      }
   }

   @Override
   public final int readInt3() throws EndOfBufferException {
      if (this.size < 4) {
         throw new EndOfBufferException("OctoBuffer not large enough (" + this.size + ") for readInt()");
      } else {
         // The 1 to 3 bytes past the array end come from data[0] onward, e.g. start 8 in a 10-byte
         // array gives maxToEnd 2 and reads data[8], data[9], data[0], data[1]. The top byte needs
         // no mask because shifting by 24 drops its sign extension.
         int maxToEnd = this.start + 4 - this.data.length;
         int result;
         if (maxToEnd <= 0) {
            result = this.data[this.start] << 24 | (this.data[this.start + 1] & 255) << 16 | (this.data[this.start + 2] & 255) << 8 | this.data[this.start + 3] & 255;
         } else if (maxToEnd == 1) {
            result = this.data[this.start] << 24 | (this.data[this.start + 1] & 255) << 16 | (this.data[this.start + 2] & 255) << 8 | this.data[0] & 255;
         } else if (maxToEnd == 2) {
            result = this.data[this.start] << 24 | (this.data[this.start + 1] & 255) << 16 | (this.data[0] & 255) << 8 | this.data[1] & 255;
         } else {
            result = this.data[this.start] << 24 | (this.data[0] & 255) << 16 | (this.data[1] & 255) << 8 | this.data[2] & 255;
         }

         this.advance(4);
         return result;
      }
   }

   @Override
   public final int hash(int arrayLoan) {
      // Appends the low 8 bits of the value as one byte, growing first when the array is full, and
      // returns 1.
      if (this.size + 1 > this.data.length) {
         this.ensureCapacity(1);
      }

      this.data[this.end] = (byte)arrayLoan;
      this.advanceEnd(1);
      return 1;
   }

   @Override
   public final int hash(byte[] bytes) {
      return this.hash(bytes, 0, bytes.length);
   }

   @Override
   public final int hash(byte[] bytes, int offset, int length) {
      // After a growth the free space after end is contiguous. Without one, it may wrap, so the
      // bytes that do not fit before the array end go to index 0 onward.
      if (this.size + length > this.data.length) {
         this.ensureCapacity(length);
      }

      int free = Math.min(this.data.length - this.end, length);
      System.arraycopy(bytes, offset, this.data, this.end, free);
      if (free != length) {
         System.arraycopy(bytes, offset + free, this.data, 0, length - free);
      }

      this.advanceEnd(length);
      return length;
   }

   // Stores only the low byte of each char.
   public final int writeString(String s) {
      int length = s.length();
      if (this.size + length > this.data.length) {
         this.ensureCapacity(length);
      }

      int toEnd = Math.min(this.data.length - this.end, length);
      int pos = this.end;
      int i = 0;
      while (i < toEnd) {
         this.data[pos] = (byte)s.charAt(i);
         i++;
         pos++;
      }

      // Characters that do not fit before the array end are written from index 0 onward, the same
      // split as hash(byte[], int, int).
      if (toEnd != length) {
         int wrapped = 0;
         while (toEnd < length) {
            this.data[wrapped] = (byte)s.charAt(toEnd);
            toEnd++;
            wrapped++;
         }
      }

      this.advanceEnd(length);
      return length;
   }

   public final int writeShort(int v) {
      if (this.size + 2 > this.data.length) {
         this.ensureCapacity(2);
      }

      // maxToEnd > 0 means the second byte wraps to data[0].
      int maxToEnd = this.end + 2 - this.data.length;
      this.putShort(this.end, maxToEnd, v);
      this.advanceEnd(2);
      return 2;
   }

   public final int writeInt(int v) {
      if (this.size + 4 > this.data.length) {
         this.ensureCapacity(4);
      }

      // putIntAt places any of the four bytes that overflow the array end at index 0 onward.
      int maxToEnd = this.end + 4 - this.data.length;
      this.putIntAt(this.end, maxToEnd, v);
      this.advanceEnd(4);
      return 4;
   }

   public final int writeLong(long v) {
      if (this.size + 8 > this.data.length) {
         this.ensureCapacity(8);
      }

      // maxToEnd counts the bytes past the array end. At 0 or less, all eight fit. From 1 to 3,
      // the high int fits and only the low int wraps. From 4 to 7, the high int wraps and the low
      // int lies whole from index maxToEnd - 4. E.g. end 8 in a 10-byte array gives 6: the high
      // int fills data[8], data[9], data[0], data[1] and the low int fills data[2..5].
      int maxToEnd = this.end + 8 - this.data.length;
      int free = this.end;
      if (maxToEnd <= 0) {
         this.data[free] = (byte)((int)(v >>> 56));
         this.data[free + 1] = (byte)((int)(v >>> 48));
         this.data[free + 2] = (byte)((int)(v >>> 40));
         this.data[free + 3] = (byte)((int)(v >>> 32));
         this.data[free + 4] = (byte)((int)(v >>> 24));
         this.data[free + 5] = (byte)((int)(v >>> 16));
         this.data[free + 6] = (byte)((int)(v >>> 8));
         this.data[free + 7] = (byte)((int)v);
      } else if (maxToEnd <= 3) {
         this.putIntAt(free, 0, (int)(v >>> 32));
         this.putIntAt(free + 4, maxToEnd, (int)v);
      } else {
         this.putIntAt(free, maxToEnd - 4, (int)(v >>> 32));
         this.putIntAt(maxToEnd - 4, 0, (int)v);
      }

      this.advanceEnd(8);
      return 8;
   }

   public final int readFrom(ByteStream src) {
      // Takes everything src reports as available, growing first if needed; an available count of
      // zero or less reads nothing and returns 0.
      int avail = src.available();
      int free;
      int read;
      if (avail <= 0) {
         read = 0;
      } else {
         if (this.size + avail > this.data.length) {
            this.ensureCapacity(avail);
         }

         free = this.data.length - this.end;
         // When the free run after end can take it all, src copies straight into the array and end
         // is advanced here. Otherwise src.fill(this) delivers the bytes through hash(byte[], int,
         // int), which advances end itself.
         if (free >= avail) {
            read = src.read2(this.data, this.end);
            this.advanceEnd(read);
         } else {
            read = src.fill(this);
         }
      }

      return read;
   }

   @Override
   public final int hash(ByteSource src) {
      // ByteStream sources go through readFrom; any other source pushes its bytes in through its
      // own fill(this).
      return src instanceof ByteStream ? this.readFrom((ByteStream)src) : src.fill(this);
   }

   private void advanceEnd(int n) {
      // Counterpart of advance() for writes: moves end forward with one wrap and adds n to size.
      this.end += n;
      if (this.end >= this.data.length) {
         this.end -= this.data.length;
      }

      this.size += n;
   }

   private void putIntAt(int position, int maxToEnd, int v) {
      // maxToEnd from 1 to 3 is how many trailing bytes fall past the array end and go to index 0
      // onward; 0 or less means all four fit from position.
      if (maxToEnd <= 0) {
         this.data[position] = (byte)(v >>> 24);
         this.data[position + 1] = (byte)(v >>> 16);
         this.data[position + 2] = (byte)(v >>> 8);
         this.data[position + 3] = (byte)v;
      } else if (maxToEnd == 1) {
         this.data[position] = (byte)(v >>> 24);
         this.data[position + 1] = (byte)(v >>> 16);
         this.data[position + 2] = (byte)(v >>> 8);
         this.data[0] = (byte)v;
      } else if (maxToEnd == 2) {
         this.data[position] = (byte)(v >>> 24);
         this.data[position + 1] = (byte)(v >>> 16);
         this.data[0] = (byte)(v >>> 8);
         this.data[1] = (byte)v;
      } else {
         this.data[position] = (byte)(v >>> 24);
         this.data[0] = (byte)(v >>> 16);
         this.data[1] = (byte)(v >>> 8);
         this.data[2] = (byte)v;
      }

   }

   public final int getShortAt(int position, int maxToEnd) {
      // Takes the second byte from data[0] when maxToEnd is positive. The first byte keeps its
      // sign, e.g. bytes 0xFF 0x00 give -256.
      return maxToEnd <= 0 ? this.data[position] << 8 | this.data[position + 1] & 255 : this.data[position] << 8 | this.data[0] & 255;
   }

   public final void putShort(int position, int maxToEnd, int v) {
      // Writes the low 16 bits of v big-endian, sending the second byte to data[0] when maxToEnd
      // is positive.
      if (maxToEnd <= 0) {
         this.data[position] = (byte)(v >>> 8);
         this.data[position + 1] = (byte)v;
      } else {
         this.data[position] = (byte)(v >>> 8);
         this.data[0] = (byte)v;
      }

   }

   public final byte[] takeBytes() {
      byte[] result;
      // When the content exactly fills an unwrapped array, hands over the backing array itself,
      // swaps in the shared empty array and counts the bytes as read. Otherwise it copies and
      // consumes through toByteArray(). Either way the buffer ends empty.
      if (this.size == this.data.length && this.start == 0) {
         result = this.data;
         this.data = ByteArrays.EMPTY_BYTES;
         this.totalRead += (long)this.size;
         this.size = 0;
         this.start = 0;
         this.end = 0;
      } else {
         result = this.toByteArray();
      }

      return result;
   }

   public final byte[] toByteArray() {
      byte[] result;
      // Returns a fresh copy of the held bytes and consumes them, so a second call returns the
      // empty array.
      if (this.size == 0) {
         result = ByteArrays.EMPTY_BYTES;
      } else {
         result = new byte[this.size];
         int toEnd = Math.min(this.data.length - this.start, this.size);
         System.arraycopy(this.data, this.start, result, 0, toEnd);
         if (toEnd != this.size) {
            System.arraycopy(this.data, 0, result, toEnd, this.size - toEnd);
         }

         this.advance(this.size);
      }

      return result;
   }

   public final void ensureCapacity(int needed) {
      // The sum is taken in long so a total above Integer.MAX_VALUE raises OutOfMemoryError
      // instead of overflowing.
      long wantedSize = (long)needed + (long)this.size;
      if (wantedSize > 2147483647L) {
         throw new OutOfMemoryError("Had " + this.size + " bytes. Wanted additional " + needed + " bytes");
      } else {
         long newSize;
         // Grows by half from max(2, current length) until the length exceeds the total, e.g. size
         // 50 plus 10 in a 52-byte array gives 78. If the current length already exceeds the
         // total, the loop never runs and the call only logs.
         for(newSize = (long)Math.max(2, this.data.length); newSize <= wantedSize; newSize = newSize * 3L >>> 1) {
         }

         newSize = newSize > 2147483647L ? 2147483647L : newSize;
         if (newSize == (long)this.data.length) {
            Log.logMessage("Asked for resize octobuffer, when not needed: " + this.data.length + " " + needed, 5, "OctoBuffer");
         } else {
            // Growth past 33554432 bytes is logged but still carried out.
            if (newSize > 33554432L) {
               Log.logMessage("Octobuffer resized to more than error size; needs " + this.data.length + " + " + needed + ", allocated " + newSize, 5, "OctoBuffer");
            }

            byte[] newBuffer = new byte[(int)newSize];
            // Copies the content to offset 0 in one run, or in two when wrapped: start to the
            // array end, then 0 to end. start, end and mark are then rebased on the new array.
            if (this.start + this.size <= this.data.length) {
               System.arraycopy(this.data, this.start, newBuffer, 0, this.size);
            } else if (this.size != 0) {
               int toEnd = this.data.length - this.start;
               System.arraycopy(this.data, this.start, newBuffer, 0, toEnd);
               System.arraycopy(this.data, 0, newBuffer, toEnd, this.end);
            }

            this.mark = this.totalRead;
            this.start = 0;
            this.end = this.size;
            this.data = newBuffer;
         }
      }
   }

   public OctoBuffer(int initialSize, byte aNull) {
      // The byte argument is ignored.
      this(initialSize);
   }

   /**
    * Bytes consumed so far, including the count a slice inherits from its parent.
    */
   public long totalRead;
   /**
    * Set to totalRead at construction and whenever ensureCapacity reallocates.
    */
   private long mark;
   /**
    * Bytes held, from 0 up to data.length.
    */
   public int size;
   public int start;
   /**
    * Next write position; equal to start when the buffer is empty or exactly full.
    */
   public int end;
   public byte[] data;
}
