/*
 * Value type for a 4-byte IPv4 or 16-byte IPv6 address. Every constructor funnels into one private
 * constructor that picks the byte array, computes the text and hash once, and shares static arrays
 * for all-zero addresses. The matching InetAddress is resolved lazily and cached. equals and
 * sameAs check the hash first and then the bytes, and writeAddress serialises the address into an
 * OctoBuffer ring.
 */
package app.net;

import app.buffer.BufferRangeException;
import app.buffer.ByteArrays;
import app.buffer.OctoBuffer;
import app.buffer.ParseException2;
import java.net.InetAddress;
import java.net.UnknownHostException;

public final class IpAddress {
  private static final byte[] ZERO_V4;
  private static final byte[] ZERO_V6;
  public static final IpAddress UNSPECIFIED;
  public static final IpAddress LOCALHOST;
  public static final IpAddress LOCALHOST_V6;
  protected InetAddress resolved;
  protected final byte[] octets;
  protected final String text;
  private final int hash;

  private static boolean isAllZero(byte[] bytes) {
    for(int index = 0; index < bytes.length; ++index) {
      if(bytes[index] != 0) {
        return false;
      }
    }

    return true;
  }

  private IpAddress(byte[] bytes, boolean copy) {
    // Other lengths are reported through Assert.fail.
    if(bytes.length != 4 && bytes.length != 16) {
      Assert.fail("Not an 4/16 byte OctoIP, but " + bytes.length);
    }

    // All-zero input shares ZERO_V4 or ZERO_V6. Otherwise only the public byte[] constructor
    // copies, and the other paths keep the array they were given, which must not change
    // afterwards.
    if(isAllZero(bytes)) {
      this.octets = bytes.length == 4?ZERO_V4:ZERO_V6;
    } else if(copy) {
      this.octets = (byte[])bytes.clone();
    } else {
      this.octets = bytes;
    }

    this.text = IpAddress2.formatAddress(bytes);
    this.hash = IpAddress2.bytesToInt(bytes);
  }

  public final int writeAddress(OctoBuffer buffer) {
    int wrapIndex = 0;
    long position = buffer.totalRead + buffer.size;
    byte[] bytes = this.octets;
    // A 4-byte address whose hash has -10 in its upper 16 bits is written in its IPv6-mapped
    // 16-byte form.
    if(bytes.length == 4 && this.hash >> 16 == -10) {
      bytes = IpAddress2.toMappedIpv6(bytes);
    }

    // 16-byte forms are preceded by a short, and written counts both parts. The check throws if
    // the span from position to position + written is not inside the buffer's window from
    // totalRead to totalRead + size.
    int written = bytes.length == 16?buffer.writeShort(-10):0;
    written += buffer.hash(bytes);
    if(buffer.totalRead > position || buffer.totalRead + buffer.size < position + (long)written) {
      throw new BufferRangeException(position, written, buffer.totalRead, buffer.totalRead + buffer.size);
    } else {
      // Applies the mask to the bytes just written, wrapping around the ring buffer.
      int offset = buffer.start + (int)(position - buffer.totalRead);
      // Example: with data length 16, start 12 and position 6 past totalRead, offset 18 wraps to
      // 2. With 20 bytes written, firstPart is min(14, 20) = 14, and the remaining 6 start at
      // index 0.
      if(offset >= buffer.data.length) {
        offset -= buffer.data.length;
      }

      if(offset < 0) {
        offset += buffer.data.length;
      }

      int firstPart = Math.min(buffer.data.length - offset, written);

      for(int k = 0; k < firstPart; ++k) {
        buffer.data[offset + k] ^= 0;
      }

      if(firstPart != written) {
        for(; wrapIndex < written - firstPart; ++wrapIndex) {
          buffer.data[wrapIndex] ^= 0;
        }
      }

      return written;
    }
  }

  /**
   * Built once from the octets and cached; an UnknownHostException is rethrown unchecked.
   */
  public final InetAddress toInetAddress() {
    if(this.resolved == null) {
      try {
        this.resolved = InetAddress.getByAddress(this.octets);
      } catch (UnknownHostException e) {
        throw new RuntimeException(e);
      }
    }

    return this.resolved;
  }

  public final boolean sameAs(IpAddress other) {
    return other != null && this.hash == other.hash && ByteArrays.equals(this.octets, other.octets);
  }

  @Override
  public final int hashCode() {
    return this.hash;
  }

  @Override
  public final boolean equals(Object o) {
    if(o instanceof IpAddress) {
      IpAddress other = (IpAddress)o;
      return this.hash == other.hash && ByteArrays.equals(this.octets, other.octets);
    } else {
      return false;
    }
  }

  /**
   * IPv4 loopback is the whole 127.x.x.x range; for IPv6 only ::1 counts.
   */
  public final boolean isLoopback() {
    return this.octets.length == 4?this.octets[0] == 127:ByteArrays.equals(this.octets, LOCALHOST_V6.octets);
  }

  public final boolean isIPv4() {
    return this.octets.length == 4;
  }

  /**
   * IPv6 text is bracketed, as in host:port notation.
   */
  public final String getText() {
    return this.octets.length == 4?this.text:"[" + this.text + "]";
  }

  @Override
  public final String toString() {
    return this.text;
  }

  /**
   * Keeps the given InetAddress so toInetAddress need not rebuild it.
   */
  public IpAddress(InetAddress address) {
    this(address.getAddress(), false);
    this.resolved = address;
  }

  public IpAddress(byte[] bytes) {
    this(bytes, true);
  }

  public IpAddress(String address) throws ParseException2 {
    this(IpAddress2.parseAddress(address), false);
  }

  private IpAddress() {
    this(new byte[]{(byte)127, (byte)0, (byte)0, (byte)1}, false);
  }

  public IpAddress(int address) {
    this(IpAddress2.intToBytes(address), false);
  }

  static {
    // ZERO_V4 and ZERO_V6 must be assigned before any instance is built, because the constructor
    // substitutes them for all-zero input; UNSPECIFIED therefore holds ZERO_V4 itself.
    ZERO_V4 = new byte[4];
    ZERO_V6 = new byte[16];
    UNSPECIFIED = new IpAddress(ZERO_V4);
    LOCALHOST = new IpAddress();
    byte[] loopbackV6 = new byte[16];
    loopbackV6[15] = (byte)1;
    LOCALHOST_V6 = new IpAddress(loopbackV6, false);
  }

}
