/*
 * Protocol layer that tags a connection with an integer prefix on top of an inner ProtocolFactory.
 * When connecting, it writes the prefix as two bytes in front of any buffered data and then
 * delegates to the inner layer. The result is wrapped in a PrefixedConnectingStream when the
 * descriptor contains SYMMETRIC. When listening, it builds a PrefixedStream for its prefix and
 * binds it in PrefixRegistry under the inner layer. withContext builds a new layer only when the
 * inner layer or the resolved descriptor changes.
 */
package app.net;

import app.buffer.Appender;
import app.buffer.OctoBuffer;
import app.text.xml.XmlElement;
import app.util.collect.ObjectHashMap;
import app.util.collect.ReadableMap;

public final class PrefixProtocol extends ProtocolFactory {
  public final int prefix;
  public final ProtocolFactory inner;

  private PrefixProtocol(ProtocolFactory others, int prefix, ReadableMap descr) {
    super(descr);
    this.inner = others;
    this.prefix = prefix;
  }

  /**
   * Public wrapping constructor: prefix 2 and a null descriptor.
   */
  public PrefixProtocol(final ProtocolFactory inner) {
    super(null);
    this.inner = inner;
    this.prefix = 2;
  }

  /**
   * Symmetric mode is read from the descriptor: true when it contains AddressProperty.SYMMETRIC.
   */
  public final boolean hasPrefix() {
    return this.descriptor.contains(AddressProperty.SYMMETRIC);
  }

  @Override
  public final Appender transform(final Appender p) {
    // Appends the inner layer's text, then the prefix in brackets, with an @ before the closing
    // bracket in symmetric mode; e.g. prefix 2 gives [2@] when symmetric and [2] otherwise.
    this.inner.transform(p).appendChar('[').appendInt(this.prefix);
    if (hasPrefix()) p.appendChar('@');
    return p.appendChar(']');
  }

  @Override
  public final ProtocolFactory withContext(RouteRestriction context) {
    var layer = inner;
    // Only a strict restriction is pushed down into the inner layer; otherwise the inner layer is
    // kept as is.
    if (context.strict) layer = layer.withContext(context);
    var resolved = context.resolveRoute(this);
    // This object is reused when the inner layer and the resolved descriptor are the same
    // instances; any change yields a new PrefixProtocol with the same prefix.
    return layer == this.inner && resolved == this.descriptor ? this : new PrefixProtocol(layer, this.prefix, resolved);
  }

  @Override
  public final boolean matchesAttribute(Object q) {
    // Two prefix layers match when their prefixes and inner layers are equal; the descriptor is
    // not compared.
    if (q instanceof PrefixProtocol s) 
      return this.prefix == s.prefix && this.inner.equals(s.inner);
    return false;
  }

  @Override
  protected final XmlElement buildDescription(ObjectHashMap cfg) {
    // Emits a prefixstream element that carries the prefix as a decimal string, then lets the
    // inner layer describe itself into it.
    var result = new XmlElement("prefixstream", cfg);
    cfg.put("prefix", Integer.toString(this.prefix));
    this.inner.describeTo(this, result);
    return result;
  }

  @Override
  public final Dispatcher connectTo(final SocketContext context, final Route2 loc, OctoBuffer buff) {
    if (context.system.settings.debug) Log.logMessage("Connect: " + this, 15, "socksys");
    // A null preamble gets a fresh buffer, so the prefix bytes are still sent.
    if (buff == null) buff = new OctoBuffer();
    var prefInt = this.prefix;
    // reserve two bytes in front of the buffered data and write the prefix there
    if (buff.size + 2 > buff.data.length) buff.ensureCapacity(2);
    // Moving start back by two wraps around the array: e.g. start 0 in a 16-byte array becomes 14.
    buff.start -= 2;
    if (buff.start < 0) buff.start += buff.data.length;
    buff.size += 2;
    // totalRead is lowered by the same two bytes that start moved back.
    buff.totalRead -= 2L;
    // wrap is start + 2 minus the array length: 1 for start 15 in a 16-byte array, where the
    // second byte lies past the end, and negative when both bytes fit.
    int wrap = buff.start + 2 - buff.data.length;
    buff.putShort(buff.start, wrap, prefInt);
    var result = this.inner.connectTo(context, loc, buff);
    // The failure handler is set on the inner result before any symmetric wrapping.
    result.setFailureHandler(this);
    if (hasPrefix()) {
      result = new PrefixedConnectingStream(result, this);
    }
    return result;
  }

  @Override
  public final SocketStream listen(final SocketContext context) {
    if (context.system.settings.debug) Log.logMessage("Listen: " + this, 15, "socksys");
    // The same one-element prefix array goes to the stream and to the registry binding.
    int prefixes[] = { this.prefix };
    SocketStream stream = new PrefixedStream(this, context, this, prefixes);

    PrefixRegistry.bind(context, inner, prefixes, stream);
    // For prefix 99999 over an inner that is no wildcard, the endpoint becomes a copy with the
    // same inner, prefix and descriptor.
    if (prefix == 99999 && !inner.isWildcard()) {
      var modifiedStream = new PrefixProtocol(this.inner, prefixes[0], this.descriptor);
      stream.endpoint = modifiedStream;
    }
    return FlagApplier.applyFlag(this, stream);
  }

  @Override
  public final int hashCode() {
    // Because + binds tighter than ^, the constant is XORed into the sum of the inner hash and
    // prefix << 7; e.g. prefix 2 adds 256 before the XOR.
    return this.inner.hashCode() + (this.prefix << 7) ^ 0x33FB5C76;
  }

  @Override
  public final AbstractConnection getParent() {
    return this.inner;
  }

  /**
   * The byte argument is ignored; the fields are set as in the public constructor.
   */
  private PrefixProtocol(final ProtocolFactory inner, final byte unused) {
    super(null);
    this.inner = inner;
    this.prefix = 2;
  }

  @Override
  public final boolean isWildcard() {
    // Prefix 99999 is a wildcard whatever the inner layer is.
    return this.prefix == 99999 || this.inner.isWildcard();
  }

  /**
   * Package-level route to the private descriptor constructor; the byte is ignored.
   */
  PrefixProtocol(final ProtocolFactory inner, final int prefix, final ReadableMap map, final byte b) {
    this(inner, prefix, map);
  }
}
