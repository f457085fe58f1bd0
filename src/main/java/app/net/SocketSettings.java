package app.net;

import app.buffer.ParseException2;
import app.buffer.ValueParser;
import app.text.xml.XmlNode;
import app.util.collect.ObjectHashMap;

/**
 * The socket system's settings: its logging flags, read from the settings XML, and the address
 * aliases and proxy names, of which this configuration has none.
 */
public final class SocketSettings {
    /** Trace of what each listening stream receives */
    public static final class Trace {
        public boolean enabled;
    }

    public boolean debug;
    public boolean verbose;
    public boolean logRejects;
    public final Trace trace = new Trace();
    public final EmptyHolder holder = new EmptyHolder();
    /** Proxy name to its address */
    public final ObjectHashMap proxies = new ObjectHashMap();

    SocketSettings(byte unused) {
    }

    SocketSettings(XmlNode node, boolean hasConfig) throws ParseException2 {
        if (node != null) {
            debug = ValueParser.requireBoolean(node, "SocketDebug", false);
            verbose = ValueParser.requireBoolean(node, "SocketVerbose", false);
            logRejects = ValueParser.requireBoolean(node, "SocketLogRejects", false);
            trace.enabled = ValueParser.requireBoolean(node, "SocketTrace", false);
        }
    }
}
