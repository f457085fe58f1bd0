/*
 * Service address made of six string slots plus a host name, port and instance number. withPart
 * derives new locators slot by slot, interning each value so that equals can compare slots by
 * reference. transform prints selected slots, then the host, then an optional [instance] suffix.
 * hashCode and equals use the slots, host and instance but not the port.
 */
package app.net;

import app.buffer.Appender;
import app.buffer.HashAccumulator;
import app.buffer.TextBuilder;
import app.buffer.Transformer;

public final class ServiceLocator implements Transformer {
  public static final ServiceLocator EMPTY;
  final String[] parts;
  public final int port;
  public final DottedName host;
  public final int instance;
  private final int hashValue;
  private final int portHash;

  @Override
  public final String toString() {
    TextBuilder builder = new TextBuilder(60);
    this.transform(builder);
    return builder.toString();
  }

  /**
   * A null host, a zero port and null slots are skipped, while instance always counts.
   */
  private static int computeHash(DottedName name, int port, String[] parts, int instance) {
    HashAccumulator computer = new HashAccumulator();

    if(name != null) {
      computer.add(name.hashCode());
    }

    if(port != 0) {
      computer.add(port);
    }

    computer.add(instance);

    for(int index = 0; index < parts.length; ++index) {
      if(parts[index] != null) {
        computer.add(parts[index].hashCode());
      }
    }

    return computer.result();
  }

  ServiceLocator(String[] partsArg, int portArg, int instanceArg, DottedName nodeArg) {
    // Arrays shorter than six are padded with nulls into a fresh array; arrays of six or more are
    // kept as given.
    if(partsArg.length >= 6) {
      this.parts = partsArg;
    } else {
      this.parts = new String[6];

      for(int index = 0; index < partsArg.length; ++index) {
        this.parts[index] = partsArg[index];
      }
    }

    this.port = portArg;
    this.host = nodeArg;
    this.instance = instanceArg;
    this.hashValue = computeHash(nodeArg, 0, partsArg, instanceArg);
    // A second hash that includes the port but not the host.
    this.portHash = computeHash((DottedName)null, portArg, partsArg, instanceArg);
  }

  /**
   * index must be 0 to 5; the slots are copied, so this locator is left unchanged.
   */
  public final ServiceLocator withPart(int index, String value) {
    String[] copy = new String[6];
    System.arraycopy(this.parts, 0, copy, 0, 6);
    copy[index] = value == null?null:value.intern();
    return new ServiceLocator(copy, this.port, this.instance, this.host);
  }

  @Override
  public final Appender transform(Appender appender) {
    // The bit masks choose slots. 17 selects slots 0 and 4 and is used when slot 3 is the same
    // instance as UNICAST_SERVICE; 16 selects slot 4 only.
    return this.parts[3] == Services.UNICAST_SERVICE
      ? this.appendParts(appender, (short)17)
      : this.appendParts(appender, (short)16);
  }

  private Appender appendParts(Appender appender, short selectedBits) {
    for(int index = 0; index < 6; ++index) {
      if((selectedBits & (1 << index)) != 0 && this.parts[index] != null) {
        appender.appendNullable(this.parts[index]).appendChar('.');
      }
    }

    appender.appendObject(this.host);
    if(this.instance != 0) {
      appender.appendChar('[');
      appender.appendInt(this.instance);
      appender.appendChar(']');
    }

    return appender;
  }

  @Override
  public final int hashCode() {
    return this.hashValue;
  }

  @Override
  public final boolean equals(Object obj2) {
    if(obj2 instanceof ServiceLocator) {
      ServiceLocator other = (ServiceLocator)obj2;

      // Slots are compared by reference, which relies on values being interned as withPart does.
      for(int index = 0; index < 6; ++index) {
        if(other.parts[index] != this.parts[index]) {
          return false;
        }
      }

      if(this.host.equals(other.host) && this.instance == other.instance) {
        return true;
      }
    }

    return false;
  }

  static {
    // EMPTY has no slots set, port -1, instance 0 and the empty host.
    EMPTY = new ServiceLocator(new String[6], -1, 0, DottedName.EMPTY);
  }
}
