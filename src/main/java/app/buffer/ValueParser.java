package app.buffer;

import app.net.Endpoint;
import app.net.HostAndPort;
import app.net.IpAddress;
import app.net.Log;
import app.text.xml.XmlResolver;

/**
 * Typed getters for XML attributes. get* log the error and keep the default, require* and
 * IfPresent throw with the attribute's location, and try* return -1.
 */
public final class ValueParser {
    /** For an attribute node, let the node produce its own title if it has one */
    private static void reportAttributeError(XmlResolver node, String name, Throwable t) {
        Labeled attrNode = node.getNode(name);

        // When the attribute node exists, its label is put in front of the message so the log
        // points at the source.
        Log.log((attrNode == null ? (String)"attribute ":attrNode.getLabel() + " at attribute ") + name + ": " + t.getClass().getName() + "@ " + t.getMessage(), null, 138, "ParseMisc");
    }

    /** Get a property as a URI
     *
     * @throws ParseException2  Property contains an invalid URI
     * @return  null  Property is absent
     */
    public static IpAddress getUri(final XmlResolver node, String name) throws ParseException2 {
        String value = node.resolveEntity(name, null);
        IpAddress result = null;

        // a null value means the property is absent, for which we must return 'null'
        if (value != null) try {
            result = new IpAddress(value);
        } catch (ParseException2 ex) {
            // A location already set by the parser is kept. The attribute node only fills it in
            // when none is set.
            throw ex.withDefaultAttribute(node.getNode(name));
        }

        return result;
    }

    /** Get a signed integer from an XML resolver */
    public static int getInt(XmlResolver node, String name, int defaultValue) {
        String value;

        // if the source or the property is missing, the default is returned
        if (node != null && (value = node.resolveEntity(name, null)) != null) try {
            // A missing node or attribute keeps the default. A malformed value is logged and also
            // keeps it.
            defaultValue = parseInt(value);
        } catch (ParseException2 ex) {
            reportAttributeError(node, name, ex);
        }

        return defaultValue;
    }

    /** Get an integer from a string, but return -1 rather than throwing an exception if it's null or malformed */
    public static int tryParseInt(String source) {
        // -1 is also the failure value, so a literal "-1" cannot be told apart from an error.
        int result = -1;

        if (source != null) try {
            result = parseInt(source);
        } catch (ParseException2 ex) {
        }

        return result;
    }

    /** Parse a valid integer from a string with cool bells and whistles
     *
     * @throws ParseException2  Format is invalid or (for a signed number) the value is too large or small
     */
    public static int parseInt(String source) throws ParseException2 {
        try {
            NumberParts derivedValue = new NumberParts(source);
            int result = 0;

            // Apostrophes in the digits are skipped, so they can group digits, as in 1'000.
            for (int i = 0; i < derivedValue.digits.length(); i++) {
                char digit = derivedValue.digits.charAt(i);
                if (digit != '\'') {
                    int value = Character.digit(digit, derivedValue.radix);
                    if (value < 0)
                        throw new ParseException2("'" + digit + "' is not a valid digit");

                    // check bounds BEFORE accumulating to avoid spurious overflow
                    if (result < 0 || result >= derivedValue.limit)
                        throw new ParseException2("Value is too large for an int");
                    result = result * derivedValue.radix + value;
                }
            }

            // apply the scaling suffix, if there is one: 100 and up is a binary shift, otherwise a power of ten
            if (derivedValue.scale >= 100) {
                // A scale of 100+n means shift left by n, so scale 110 multiplies by 1024.
                int shiftDistance = derivedValue.scale - 100;
                if (shiftDistance > 31)
                    throw new ParseException2("Binary suffix too large for an int");
                
                int shifted = result << shiftDistance;
                // Shifting back unsigned shows lost top bits. For example, 3 << 31 drops a bit and
                // is rejected.
                if (result != shifted >>> shiftDistance)
                    throw new ParseException2("Scaled value is too large for an int");
                result = shifted;
            } else if (derivedValue.scale > 0) {
                for (int i = 0; i < derivedValue.scale; i++) {
                    if (result < 0 || result > 0x12492492)
                        throw new ParseException2("Scaled value is too large for an int");
                    result *= 10;
                }
            } else if (derivedValue.scale < 0) for (int i = 0; i > derivedValue.scale; --i)
                    result /= 10;

            // The magnitude is built first and the sign applied last. Outside radix 10 a value
            // with the top bit set is kept, so hex input can give a negative int.
            if (derivedValue.negative) {
                result = -result;
                // Negation yields a positive only when the magnitude had already wrapped negative.
                if (result > 0)
                    throw new ParseException2("Too negative to fit in an int");
            } else if (result < 0 && derivedValue.radix == 10)
                throw new ParseException2("Too large to fit in a signed int");

            return result;
        } catch (ParseException2 ex) {
            // The inner message, already carrying any location prefix, is rewrapped with the
            // source text.
            throw new ParseException2("Bad integer '" + source + "': " + ex.getMessage());
        }
    }

    /** Get a boolean from an XML node */
    public static boolean getBoolean(XmlResolver node, String name, boolean defValue) {
        String value;

        if (node != null && (value = node.resolveEntity(name, null)) != null) try {
            defValue = parseBoolean(value);
        } catch (ParseException2 ex) {
            reportAttributeError(node, name, ex);
        }

        return defValue;
    }

    /** Get a property as a string
     *
     * @return  null  Property is absent
     */
    public static String getString(XmlResolver node, String name) {
        return (node == null? null:node.resolveEntity(name, null));
    }

    /** Get an integer property from a node if it is present, throwing an exception if it is present but invalid; else the default */
    public static int getIntIfPresent(XmlResolver node, String name, int defaultValue) throws ParseException2 {
        // Presence is tested first, so an attribute that is present but invalid throws instead of
        // falling back to the default. The node must not be null.
        return (node.hasEntity(name)? requireInt(node, name):defaultValue);
    }

    /** Get a signed long integer from an XML resolver; -1 if missing */
    public static long getLong(XmlResolver node, String name) {
        // Unlike getInt, a malformed value is not logged. It gives -1, just like a missing one.
        String value = null;
        long result = -1L;

        if (node != null && (value = node.resolveEntity(name, null)) != null) {
            result = tryParseLong(value);
        }

        return result;
    }

    /** Parse a long integer, but return -1 if the string is null or malformed */
    public static long tryParseLong(String source) {
        long result = -1L;

        if (source != null) try {
            result = parseLong(source);
        } catch (ParseException2 ex) {
        }

        return result;
    }

    /** Parse a host and port into an endpoint, or null if the string is null or malformed */
    public static Endpoint parseAddress(String source) {
        Endpoint result = null;
        if (source != null) try {
            // Any exception from host, port or address parsing gives null.
            HostAndPort host = new HostAndPort(source);
            result = new Endpoint(new IpAddress(host.host), host.port);
        } catch (Exception ex) {
        }

        return result;
    }

    /** Throw an exception if a property is absent
     *
     * @throws ParseException2  Absent property
     * @return  Integer value of the property
     */
    public static int requireInt(XmlResolver node, String name) throws ParseException2 {
        // Errors are tagged with this attribute's label, replacing any location set earlier.
        String value = node.getEntity(name);

        try {
            return parseInt(value);
        } catch (ParseException2 ex) {
            throw ex.withAttribute(node.getNode(name));
        }
    }
    
    /** Parse a valid integer from a string with cool bells and whistles
     *
     * @throws ParseException2  Format is invalid or (for a signed number) the value is too large or small
     */
    public static long parseLong(String source) throws ParseException2 {
        try {
            // A 0Z or 0z prefix skips NumberParts and all suffix handling and decodes the rest as
            // base 32.
            if (source.startsWith("0Z") || source.startsWith("0z"))
                return Base32Codec.parseBase32Long(source.substring(2));

            NumberParts derivedValue = new NumberParts(source);
            long divisor = 1L;
            long result = 0;

            // the overflow threshold depends on the radix
            long limit = (derivedValue.radix == 10 ? 1844674407370955162L:(long)derivedValue.limit << 32);

            for (int i = 0; i < derivedValue.digits.length(); i++) {
                char digit = derivedValue.digits.charAt(i);
                if (digit != '\'') {
                    int value = Character.digit(digit, derivedValue.radix);
                    if (value < 0)
                        throw new ParseException2("'" + digit + "' is not a valid digit");

                    // check bounds BEFORE accumulating to avoid spurious overflow
                    if (result < 0 || result >= limit)
                        throw new ParseException2("Value is too large for a long");
                    result = result * derivedValue.radix + value;
                }
            }

            // apply the scaling suffix, if there is one: 100 and up is a binary shift, otherwise a power of ten
            if (derivedValue.scale >= 100) {
                int shiftDistance = derivedValue.scale - 100;
                if (shiftDistance > 63)
                    throw new ParseException2("Binary suffix too large for a long");
                
                long shifted = result << shiftDistance;
                if (result != shifted >>> shiftDistance)
                    throw new ParseException2("Scaled value is too large for a long");
                result = shifted;

            } else if (derivedValue.scale > 0) {
                for (int i = 0; i < derivedValue.scale; i++) {
                    if (result < 0 || result > 1317624576693539401L)
                        throw new ParseException2("Scaled value is too large for a long");
                    result *= 10;
                }
            } else if (derivedValue.scale < 0) {
                divisor = 1L;
                // Each step divides by ten and truncates, so 1234 with scale -2 gives 12.
                for (int i = 0; i > derivedValue.scale; --i) {
                    if (divisor != 1 && divisor % 10 == 0)
                        divisor /= 10;
                    else
                        result /= 10;
                }
            }

            // Zero returns before the divisor step, which divides by result.
            if (result == 0)
                return 0;
            else if (divisor != 1) {
                long x = result * divisor;
                if (x / result != divisor)  // overflow check
                    throw new ParseException2("Scaled value is too large for a long");
                result = x;
            }

            // Same sign rules as parseInt. Radix 10 rejects a wrapped value, and other radixes
            // keep it as a negative long.
            if (derivedValue.negative) {
                result = -result;
                if (result > 0)
                    throw new ParseException2("Too negative to fit in a long");
            } else if (result < 0 && derivedValue.radix == 10)
                throw new ParseException2("Too large to fit in a signed long");

            return result;
        } catch (ParseException2 ex) {
            throw new ParseException2("Bad long '" + source + "': " + ex.getMessage());
        }
    }

    /** Parse a boolean from a string constant
     *
     * @throws ParseException2  Format is invalid or null
     * @return true or false
     */
    private static boolean parseBoolean(String value) throws ParseException2 {
        // Only exact lowercase "true" and "false" are accepted. "TRUE" or " true" both throw.
        if (value == null)
            throw new ParseException2("Boolean value must be 'true' or 'false', not null");
        else if (value.equals("true"))
            return true;
        else if (value.equals("false"))
            return false;
        else
            throw new ParseException2("Boolean value must be 'true' or 'false', not the string '" + value + "'");
    }

    /** Throw an exception if a property is absent
     *
     * @throws ParseException2  Absent property
     * @return  URI value of the property
     */
    public static IpAddress requireUri(XmlResolver node, String name) throws ParseException2 {
        try {
            // A location already carried by the parse error is kept.
            return new IpAddress(node.getEntity(name));
        } catch (ParseException2 ex) {
            throw ex.withDefaultAttribute(node.getNode(name));
        }
    }

    /** Get a boolean property, or the default if it is absent
     *
     * @throws ParseException2  Property is present but invalid
     * @return  Boolean value of the property
     */
    public static boolean requireBoolean(XmlResolver node, String name, boolean defValue) throws ParseException2 {
        // An absent attribute gives the default. A present but invalid one throws, tagged with the
        // attribute.
        String value = node.resolveEntity(name, null);
        if (value != null) try {
            defValue = parseBoolean(value);
        } catch (ParseException2 ex) {
            throw ex.withAttribute(node.getNode(name));
        }

        return defValue;
    }
}
