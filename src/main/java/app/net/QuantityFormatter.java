/*
 * Formats a long as text according to a style code: the sign bit with bits 5 to 8 picks the form
 * (thousandths, percent, ppm, bytes, bits per second, permille, duration, timestamp, or
 * per-second, per-minute and per-hour forms), and any unmatched style prints the plain or
 * human-readable number.
 */
package app.net;

import app.buffer.DurationFormat;
import app.buffer.IsoDateTime;
import app.buffer.StringUtil;
import app.buffer.TextBuilder;
import app.buffer.TimestampFormatter;

final public class QuantityFormatter {
  public static String format(long v, int style) {
    // bit 9 selects the shorter, human readable form
    boolean plus = (style & (1 << 9)) != 0;
    // The mask keeps the sign bit and bits 5 to 8 (480), so bit 9 never changes the case chosen;
    // style 256 | 512 still lands in case 256.
    switch (style & -2147483168) {
      case 256:
        if (v == 0) return "0";
        TextBuilder sbMilli = new TextBuilder(32);
        if (v < 0) {
          v = -v;
          sbMilli.append('-');
        }
        // Splits into whole part and three decimals: 1500 prints 1.500, or 1.5 with bit 9; 1050
        // prints 1.050, or 1.05 with bit 9, the zero kept by the check below.
        int leftMilli = (int) (v % 1000);
        long rightMilli = v / 1000;
        if (plus && leftMilli == 0)
          sbMilli.append(StringUtil.toHumanReadable(rightMilli));
        else
          sbMilli.append(StringUtil.toDecimalString(rightMilli));
        if (leftMilli != 0) {
          sbMilli.append('.');
          if (plus && leftMilli % 10 == 0) {
            if (leftMilli % 100 == 0)
              sbMilli.appendInt(leftMilli / 100);
            else {
              if (leftMilli < 100) sbMilli.append('0');
              sbMilli.appendInt(leftMilli / 10);
            }
          } else {
            if (leftMilli < 100) sbMilli.append('0');
            if (leftMilli < 10) sbMilli.append('0');
            sbMilli.appendInt(leftMilli);
          }
        }
        return sbMilli.toString();
      case 128:
        return v == 0 ? "0" : (v + " %");
      case 160:
        {
          if (v == 0) return "0";
          String negative = "";
          if (v < 0) {
            negative = "-";
            v = -v;
          }
          // With bit 9, exact multiples take short forms: 20000000 prints 20/1, 20000 prints 2 %,
          // 25000 prints 2.5 %.
          if (plus) {
            if (v >= 10000000 && v % 1000000 == 0) {
              v /= 1000000;
              return negative + StringUtil.toDecimalString(v) + "/1";
            }
            if (v % 10000 == 0)
              return negative + (v / 10000) + " %";
            if (v % 1000 == 0) {
              int p = (int) (v % 10000 / 1000);
              return negative + (v / 10000) + '.' + p + " %";
            }
          }
          // Outside 1000 to 1000000 the raw ppm are printed; inside, the last four digits become
          // decimals, padded by the length of their unpadded text, so 10005 gives 1.0005 %, and
          // with bit 9 trailing zeros go, so 12300 gives 1.23 %.
          if (v < 1000 || v > 1000000) return negative + StringUtil.toDecimalString(v) + " ppm";
          int vi = (int) v;
          String beforeDot = Integer.toString(vi % 10000);
          String padding = "000".substring(beforeDot.length() - 1);
          if (plus) while (beforeDot.endsWith("0")) {
            int len = beforeDot.length();
            beforeDot = len <= 1 ? "" : beforeDot.substring(0, len - 1);
          }
          return negative + (vi / 10000) + '.' + padding + beforeDot + " %";
        }
      case 96:
        {
          String bytes = plus ? StringUtil.toHumanReadable(v) : StringUtil.toDecimalString(v);
          if (Character.isDigit(bytes.charAt(bytes.length() - 1)))
            bytes += " B";
          else
            bytes += "B";
          return bytes;
        }
      case 64:
        if (plus) {
          String bits = StringUtil.toHumanReadable(v);
          return Character.isLetter(bits.charAt(bits.length() - 1)) ? bits + "b/s" : bits + " b/s";
        }
        return StringUtil.toDecimalString(v) + " b/s";
      case 384:
        return v == 0 ? "0" : (v + " permille");
      case 32:
        return plus ? DurationFormat.formatFull(v) : DurationFormat.formatCompact(v);
      case 224:
        if (plus) {
          TextBuilder sb = new TextBuilder(24);
          IsoDateTime gc = new IsoDateTime(v);
          String format;
          if (gc.millis != 0)
            format = "yyyy-MM-dd HH:mm:ss.SSS";
          else if (gc.second != 0)
            format = "yyyy-MM-dd HH:mm:ss";
          else if (gc.hour == 0 && gc.minute == 0)
            format = "yyyy-MM-dd";
          else
            format = "yyyy-MM-dd HH:mm";
          gc.appendPattern(sb, format);
          return sb.toString();
        } else
          return TimestampFormatter.formatTimestamp(v);
      case -2147483552:
        // Scales v by 5/18 and reuses the thousandths case with only bit 9 kept, then adds /s.
        return format(5 * v / 18, style & (1 << 9) | (1 << 8))
                   + "/s";
      case -2147483584:
        {
          if (v < 0) return '-' + format(-v, style);
          // Remaining seconds become two digits of a minute fraction from a lookup: 130 gives
          // 2.17/m, 150 gives 2.50/m, or 2.5/m with bit 9.
          int sec = (int) (v % 60);
          String minutes = StringUtil.toDecimalString(v / 60);
          if (sec == 0 && plus) return minutes + "/m";
          int mul6 = sec / 6;
          int mod6 = sec % 6;
          if (mod6 == 0 && plus) return minutes + '.' + (char) (48 + mul6) + "/m";
          return minutes + '.' + (char) (48 + mul6) + "023578".charAt(mod6) + "/m";
        }
      case -2147483616:
        // Passes only bit 9 on, so the number reaches the plain or human-readable default before
        // /h is added.
        return format(v, (plus ? 1 << 9 : 0)) + "/h";
    }
    return plus ? StringUtil.toHumanReadable(v) : StringUtil.toDecimalString(v);
  }
}
