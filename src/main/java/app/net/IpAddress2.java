/*
 * Converts IP addresses between text and 4- or 16-byte arrays, and between 4-byte arrays and ints.
 * parseAddress handles brackets, localhost, dotted IPv4, and IPv6 with one gap and a dotted tail,
 * calling itself and bytesToInt for that tail. formatAddress writes the text back.
 */
package app.net;

import app.buffer.ByteArrays;
import app.buffer.OctoBuffer;
import app.buffer.ParseException2;
import app.buffer.StringUtil;
import app.buffer.TextBuilder;
import app.buffer.ValueParser;
import app.buffer.HashAccumulator;
import app.buffer.BufferReader;
import app.buffer.EndOfBufferException;

/**
 * Utilities for dealing with IP addresses.
 * IP addresses are stored as byte arrays.
 */
public class IpAddress2 {
    private static final WaitableMonitor ipTag = WaitableMonitor.create("IP");

    /**
     * IPv4 addresses mapped to IPv6 have this 12-byte prefix.
     */
    private static final byte[] IPV4_MAPPED_PREFIX;

    static {
        // Ten zero bytes followed by two 0xFF bytes, the prefix that marks an IPv4-mapped IPv6
        // address.
        byte[] bArr = new byte[12];
        bArr[10] = -1;
        bArr[11] = -1;
        IPV4_MAPPED_PREFIX = bArr;
    }

    /**
     * Parses the address string and returns the octets of the IP address.
     * Supports IPv6 and IPv4. A trailing dotted-decimal part of an IPv6
     * address is converted to two hex groups; IPv4-mapped IPv6 addresses
     * are returned as 4 octets.
     * <p>
     * Text can optionally be enclosed in square brackets
     * (e.g. "[::1]" or "[127.0.0.1]"). "localhost" gives the octets
     * of <code>IpAddress.LOCALHOST</code>.
     * <p>
     * Does not handle interface ids.
     */
    public static byte[] parseAddress(String str) throws ParseException2 {
        byte[] ret;
        if (str.equalsIgnoreCase("localhost")) {
            ret = IpAddress.LOCALHOST.octets;
        } else {
            // Brackets are removed only when both are present, so "[::1" keeps its bracket and
            // fails as a hex group later.
            if (str.startsWith("[") && str.endsWith("]")) {
                str = str.substring(1, str.length() - 1);
            }
            // 58 is ':' and 46 is '.'; any colon selects IPv6 parsing, otherwise the text is read
            // as dotted IPv4.
            int lastColon = str.lastIndexOf(58);
            if (lastColon >= 0) {
                if (str.indexOf(46) > lastColon) {
                    int ipv4 = bytesToInt(parseAddress(str.substring(lastColon + 1)));
                    str = new StringBuilder(String.valueOf(str.substring(0, lastColon + 1))).append(Integer.toHexString(ipv4 >>> 16)).append(":").append(Integer.toHexString(ipv4 & 65535)).toString();
                }
                // A leading "::" is cut to one colon so the gap shows up as a single empty first
                // group; "::" alone gives sixteen zero bytes.
                if (str.startsWith("::")) {
                    if (str.length() == 2) {
                        return new byte[16];
                    }
                    str = str.substring(1);
                } else {
                    if (str.startsWith(":")) {
                        throw new ParseException2("An IP address cannot start with colon");
                    }
                    // A trailing "::" is likewise cut to one colon, leaving one empty last group.
                    if (str.endsWith("::")) {
                        str = str.substring(0, str.length() - 1);
                    }
                }
                String[] split = StringUtil.split(str, ':', true);
                if (split.length > 8) {
                    throw new ParseException2("\"" + str + "\" has too many colons to be an IPv6 address");
                }
                byte[] bytes = new byte[16];
                // missing counts the groups the gap must fill; the empty part is itself one of the
                // split parts, so it stands for missing + 1 groups.
                int missing = 8 - split.length;
                String group = null;
                int index = 0;
                int pos = 0;
                boolean gap = false;
                try {
                    for (; index < split.length; index++) {
                        group = split[index];
                        if (group.length() == 0) {
                            // an empty group stands for all missing groups
                            if (gap) {
                                throw new ParseException2("\"" + str + "\" has more than one \"::\"");
                            }
                            gap = true;
                            // For "1::2" the parts are 1, empty and 2, so missing is 5; pos jumps
                            // from 2 to (5 + 1) * 2 + 2 = 14, and 2 lands in bytes 14 and 15.
                            pos = (missing + 1) * 2 + pos;
                            missing = 0;
                        } else {
                            int parseInt = Integer.parseInt(split[index], 16);
                            // parseInt accepts a minus sign, so negatives are rejected here along
                            // with values above 0xffff, such as "10000" (65536).
                            if (parseInt < 0 || parseInt > 65535) {
                                throw new ParseException2("\"" + group + "\" has too many bits");
                            }
                            int next = pos + 1;
                            bytes[pos] = (byte) (parseInt >> 8);
                            pos = next + 1;
                            bytes[next] = (byte) parseInt;
                        }
                    }
                } catch (NumberFormatException e) {
                    // group holds the part being parsed when the exception occurs, so the message
                    // names the offending text.
                    throw new ParseException2("\"" + group + "\" is not a valid hex number");
                }
                // A non-zero count means there was no "::" and fewer than 8 groups. A second empty
                // group is rejected in the loop above.
                if (missing != 0) {
                    throw new ParseException2(new StringBuilder(String.valueOf(str)).append(" is too short for an IPv6 address").toString());
                }
                if (ByteArrays.prefixEquals(bytes, IPV4_MAPPED_PREFIX, 12)) {
                    ret = new byte[4];
                    System.arraycopy(bytes, 12, ret, 0, 4);
                } else {
                    ret = bytes;
                }
            } else {
                String[] split = StringUtil.split(str, '.', true);
                // Exactly four dot-separated parts are required, and each must lie in 0..255.
                if (split.length != 4) {
                    throw new ParseException2("\nWhile parsing \"" + str + "\":\nA dotted-decimal IP adress must have 4 components.");
                }
                ret = new byte[4];
                for (int i = 0; i < 4; i++) {
                    int value = ValueParser.parseInt(split[i]);
                    if (value < 0 || value > 255) {
                        throw new ParseException2("\nWhile parsing \"" + str + "\":\nDotted-decimal component '" + split[i] + "' is not a byte");
                    }
                    ret[i] = (byte) value;
                }
            }
        }
        return ret;
    }

    /**
     * Formats 4 or 16 octets as an IPv4 or IPv6 address string.
     * In an IPv6 address the first run of two or more zero groups that
     * is neither at the start nor at the end is written as "::".
     */
    public static String formatAddress(byte[] ip) {
        TextBuilder tb = new TextBuilder(40);
        if (ip.length == 4) {
            // Masking with 255 prints each signed byte as 0..255.
            tb.appendInt(ip[0] & 255).append('.').appendInt(ip[1] & 255).append('.').appendInt(ip[2] & 255).append('.').appendInt(ip[3] & 255);
        } else if (ip.length == 16) {
            int[] groups = new int[8];
            for (int i = 0; i < 8; i++) {
                groups[i] = ((ip[i * 2] & 255) << 8) + (ip[(i * 2) + 1] & 255);
            }
            // compressing is set while inside the run written as "::", and compressed is set once
            // that run ends, so only the first run is shortened. The run must start in groups 1 to
            // 6 and continue into the next group, and group 7 is always printed.
            int compressing = 0;
            int compressed = 0;
            for (int group = 0; group < 8; group++) {
                if (groups[group] == 0 && group != 0 && group != 7) {
                    if (compressing != 0) {
                        continue;
                    } else if (compressed == 0 && group != 7 && groups[group + 1] == 0) {
                        tb.append("::");
                        compressing = 1;
                        continue;
                    }
                }
                // The group after the run gets no colon because "::" already supplies one:
                // 1:0:0:0:0:0:0:1 prints as "1::1", and all zeros print as "0::0".
                if (compressing != 0) {
                    compressed = 1;
                    compressing = 0;
                } else if (group != 0) {
                    tb.append(':');
                }
                tb.append(Integer.toHexString(groups[group]));
            }
        }
        // Arrays of any length other than 4 or 16 give an empty string.
        return tb.toString();
    }

    /**
     * Builds the mapped IPv6 form of a 4-byte address, the reverse of the 4-byte result from
     * parseAddress; only the first four bytes of ipv4 are copied.
     */
    static byte[] toMappedIpv6(byte[] ipv4) {
        byte[] mapped = new byte[16];
        System.arraycopy(IPV4_MAPPED_PREFIX, 0, mapped, 0, 12);
        System.arraycopy(ipv4, 0, mapped, 12, 4);
        return mapped;
    }

    /**
     * Returns 4 octets as an int; for other lengths a hash of the octets.
     */
    public static int bytesToInt(byte[] bytes) {
        if (bytes.length == 4) {
            // Adding 256 before masking still yields each byte's unsigned value; bytes are packed
            // big-endian, so {127, 0, 0, 1} gives 0x7F000001.
            return ((((((bytes[0] + 256) & 255) << 24) + (((bytes[1] + 256) & 255) << 16)) + (((bytes[2] + 256) & 255) << 8)) + (((bytes[3] + 256) & 255) << 0));
        }
        HashAccumulator computer = new HashAccumulator();
        BufferReader buffer = new OctoBuffer(bytes);
        try {
            int rem = buffer.available();
            computer.add(rem);
            // The byte count is fed in first. Words then go through add while the accumulator has
            // pending values, and after that whole 12-byte blocks go straight into a, b and c
            // before each mix.
            while (computer.pending != 0 && rem >= 4) {
                computer.add(buffer.readInt3());
                rem -= 4;
            }
            while (rem >= 12) {
                computer.a += buffer.readInt3();
                computer.b += buffer.readInt3();
                computer.c += buffer.readInt3();
                computer.mix();
                rem -= 12;
            }
            while (rem >= 4) {
                computer.add(buffer.readInt3());
                rem -= 4;
            }
            // rem is now 0 to 3: a remainder of 2 or 3 reads a short, and an odd remainder reads a
            // final byte, so 3 reads both.
            if (rem >= 2) {
                computer.add((char) buffer.readShort2());
            }
            if ((rem & 1) != 0) {
                computer.add((char) buffer.readByte());
            }
        } catch (EndOfBufferException e) {
            throw new RuntimeException(e);
        }
        return computer.result();
    }

    /**
     * Big-endian inverse of the 4-byte case of bytesToInt: 0x7F000001 gives {127, 0, 0, 1}.
     */
    public static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((value >> 24) & 255);
        bytes[1] = (byte) ((value >> 16) & 255);
        bytes[2] = (byte) ((value >> 8) & 255);
        bytes[3] = (byte) (value & 255);
        return bytes;
    }
}
