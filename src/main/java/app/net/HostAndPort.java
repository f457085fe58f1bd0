/*
 * Parses "host:port" text into a host and a port, taking the port after the last colon and
 * stripping brackets from an IPv6 host.
 */
package app.net;

import app.buffer.ParseException2;
import app.buffer.ValueParser;

/**
 * "host:port", with an IPv6 host in brackets: "[::1]:80".
 */
public final class HostAndPort {
    public HostAndPort(String text) throws ParseException2 {
        // The last colon is taken so an IPv6 host keeps its own colons: "[::1]:80" gives colon 5,
        // name "[::1]", host "::1", port 80.
        int colon = text.lastIndexOf(':');
        if (colon < 0)
            throw new ParseException2("No port in '" + text + "'");
        String name = text.substring(0, colon);
        if (name.startsWith("[") && name.endsWith("]"))
            name = name.substring(1, name.length() - 1);
        else if (name.indexOf(':') >= 0)
            throw new ParseException2("An IPv6 host needs brackets: '" + text + "'");
        port = ValueParser.parseInt(text.substring(colon + 1));
        // Port 0 is accepted.
        if (port < 0 || port > 65535)
            throw new ParseException2("Port out of range in '" + text + "'");
        host = name;
    }

    public final String host;
    public final int port;
}
