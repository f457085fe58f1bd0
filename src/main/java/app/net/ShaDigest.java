/*
 * Packs input bytes big-endian into 32-bit words and hands each block of 16 words to the
 * subclass's processBlock. read2 then pads the message, appends its length, writes the state words
 * to out and resets for reuse. Byte and array input share the partial-word buffer and the
 * totalBytes count.
 */
package app.net;

abstract public class ShaDigest extends ReusableHasher {
  ShaDigest() {
    super(20, 20);
    reset();
  }

  @Override
  public final int read2(byte[] out, int offset) {
    // The length is saved before the 0x80 padding byte is hashed, since hashing it increments
    // totalBytes.
    int storedLenLower = totalBytes;
    hash(128 + 0);
    if (bufferedBytes != 0)
      addWord(buffer);
    // Zero words fill up to index 14; if the block is already past 14, reaching 16 processes it
    // and the filling goes on in a fresh block.
    while (bufferIndex != 14)
      addWord(0);
    // The byte count times 8 is split across two words as the bit length: 3 bytes give 0 and 24.
    words[14] = storedLenLower >>> 29;
    words[15] = storedLenLower << 3;
    processBlock();

    writeInt(out, offset + 0, stateWord0);
    writeInt(out, offset + 4, stateWord1);
    writeInt(out, offset + 8, stateWord2);
    writeInt(out, offset + 12, stateWord3);
    writeInt(out, offset + 16, stateWord4);
    // maxSize picks the output: 20 writes five state words, 28 seven, 32 eight, and any other size
    // fails an assertion.
    if (maxSize != 20) {
      writeInt(out, offset + 20, stateWord5);
      writeInt(out, offset + 24, stateWord6);
      if (maxSize != 28) {
        writeInt(out, offset + 28, stateWord7);
        if (maxSize != 32) Assert.fail("octoshape.crypto.java.SHA32.java(SHA32.java:111)");
      }
    }

    reset();
    return maxSize;
  }

  private static void writeInt(byte out[], int offset, int val) {
    out[offset++] = (byte) (val >>> 24);
    out[offset++] = (byte) (val >>> 16);
    out[offset++] = (byte) (val >>> 8);
    out[offset++] = (byte) (val >>> 0);
  }

  //--------------------------------------------------  

  int buffer;
  final int[] words = new int[80];
  int bufferedBytes;
  int totalBytes;
  int bufferIndex;
  int stateWord0;
  int stateWord1;
  int stateWord2;
  int stateWord3;
  int stateWord4;
  int stateWord5;
  int stateWord6;
  int stateWord7;

  //--------------------------------------------------

  abstract void processBlock();

  //--------------------------------------------------

  static int rotateLeft(int val, int dist) {
    return (val << dist) | (val >>> (32 - dist));
  }

  @Override
  public final int hash(byte[] msg, int start, int len) {
    int end = start + len;
    while (bufferedBytes != 0) {
      if (start >= end)
        return len;
      hash(msg[start++]);
    }
    // Whole words are read only after the loop above has drained the partial buffer, keeping byte
    // order; the tail goes through the byte path.
    while (start + 4 < end) {
      int word = (msg[start] << 24)
                     | ((msg[start + 1] & 255) << 16)
                     | ((msg[start + 2] & 255) << 8)
                     | (msg[start + 3] & 255);
      start += 4;
      totalBytes += 4;
      addWord(word);
    }
    while (start < end) {
      byte c = msg[start++];
      hash(c);
    }
    return len;
  }

  @Override
  final public int hash(int msg) {
    ++totalBytes;
    // The byte goes to its big-endian slot: the first of four lands in bits 24 to 31.
    buffer |= (msg & 255) << (3 - bufferedBytes) * 8;
    bufferedBytes++;
    if (bufferedBytes == 4) {
      addWord(buffer);
      bufferedBytes = 0;
      buffer = 0;
    }
    return 1;
  }

  //--------------------------------------------------  

  private void addWord(int word) {
    words[bufferIndex++] = word;
    if (bufferIndex == 16) {
      processBlock();
      bufferIndex = 0;
    }
  }
}
