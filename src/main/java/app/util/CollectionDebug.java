package app.util;

import app.buffer.Appender;
import app.buffer.TextBuilder;
import app.text.xml.XmlNode;
import app.net.Factory;
import app.net.QuantityFormatter;
import app.net.Tag;
import app.net.UdpFactory;
import app.net.ValueTable;
import app.platform.PlatformFactory;
import app.text.xml.JdkSelector;
import app.text.xml.RuntimeProbe;

/**
 * Static facade over the one debugger fetched when the class initializes. Every method except
 * identity and getContext forwards to that same instance.
 */
public final class CollectionDebug {

  private static final RuntimeProbe impl = JdkSelector.getImpl();

  /**
   * Describes the debugger's value table.
   * @return The table's name and its entries in brackets, or the debugger
   * itself in brackets if there is no table.
   */
  public static String toDebugString()
  {
    final TextBuilder reply = new TextBuilder();
    reply.appendChar('[');
    {
      PlatformFactory.getInstance();
      final ValueTable table = impl.memoryStats();

      if (table == null)
        reply.appendObject(impl);
      else {
        reply.appendNullable(table.getName());
        final int count = table.getCount();
        // ": " goes before the first printed entry and ", " before each later one. For table "T"
        // with entries a and b the result reads "[T: a=..., b=...]".
        String separator = ": "; // Initial separator
        for (int pos=0; pos<count; pos++) {
          String name = table.getNameAt(pos);
          if (name != null) {
            final long value = table.getSizeAt(pos);
            // Skip entries flagged with 0x40000 and entries without an offset
            if ((value & 0x40000L) == 0) {
              final long offset = table.getOffsetAt(pos);
              // An offset of Long.MIN_VALUE means the entry has none, so it is skipped, just like
              // a null name or a size value with bit 0x40000 set.
              if (offset != Long.MIN_VALUE) {
                reply.appendNullable(separator).appendNullable(name).appendChar('=');
                // Only the low 32 bits of the size value reach the formatter, because of the int
                // cast.
                reply.appendNullable(QuantityFormatter.format(offset, (int) value));
                separator = ", "; // Ensure separator between instances
              }
            }
          }
        }
      }
    }
    reply.appendNullable("]");
    return reply.toString();
  }

  public static String describe()
  {
    return impl.timestampString();
  }

  public static void log(final Appender buf, final Throwable e)
  {
    impl.writeStackTrace(buf, e);
  }
  /**
   * Returns its argument unchanged, including null.
   */
  public static String identity(final String s)
  {
    return s;
  }

  public static long timestamp()
  {
    return impl.currentTime();
  }
  public static Tag getContext()
  {
    // Always returns null; the debugger is not consulted.
    return null;
  }
  public static String threadInfo(final Thread thread)
  {
    return impl.threadDump(thread);
  }
  public static UdpFactory lookup(final XmlNode node, final int type)
  {
    return impl.contextFor(node, type);
  }
  public static Factory getFactory()
  {
    return impl.reporter();
  }
  /**
   * Called by each component thread as it starts; the probe needs nothing from it.
   */
  public static void checkThread()
  {
  }

  public static String values()
  {
    return impl.clockName();
  }

}
