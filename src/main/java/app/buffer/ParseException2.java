package app.buffer;

import app.text.xml.XmlResolver;

/** Parse error with an optional source location */
public class ParseException2 extends Exception {
    /** Version of the constructor that takes only a message */
    public ParseException2(String _message) {
        super(_message);
        message = _message;
        this.location = null;
    }

    /** Version of the constructor that takes simple source information */
    private ParseException2(String l, String _message) {
        super(_message);
        this.location = l;
        this.message = _message;
    }

    /** Version of the constructor that takes the node of an attribute */
    public ParseException2(XmlResolver owner, String _attr, String _message) {
        // The attribute node's label becomes the location. A missing node leaves no location.
        this(owner.getNode(_attr), _message);
    }
    
    /** Version of the constructor that takes a labeled owner */
    public ParseException2(Labeled owner, String _message) {
        this((owner != null ? owner.getLabel() : null), _message);
    }

    /** Add source location information if a non-null owner is provided */
    public final ParseException2 withAttribute(Labeled _node) {
        // Overwrites any earlier location, unlike withDefaultAttribute.
        if (_node != null)
            this.location = _node.getLabel();

        return this;
    }
    
    /** Add source location information unless there already is some */
    public final ParseException2 withDefaultAttribute(Labeled _node) {
        if (location == null && _node != null)
            this.location = _node.getLabel();

        return this;
    }
    
    /** Report the original exception that caused me */
    public final Throwable getCause() {
        // The cause is kept in this field, not in Throwable, so initCause may be called more than
        // once.
        return cause;
    }

    /** Set the cause */
    public final Throwable initCause(Throwable probCausedMe) {
        this.cause = probCausedMe;
        return this;
    }
    
    /** Display the cause in place of the message if there is one */
    public final String toString() {
        // When a cause is set, its text replaces the message but the location prefix stays.
        return contextPrefix() + (cause != null ? cause.toString() : message);
    }

    /** Message with the location prefix */
    public final String getMessage() {
        return contextPrefix() + message;
    }
    private String contextPrefix() {
        // Locations longer than 100 characters put the message on its own line.
        return (location == null ? "" : (location.length() > 100 ? location + ":\n" : location + ": "));
    }
    
    private final String message;
    /**
     * Not final, so withAttribute can set it after construction.
     */
    private String location;    // title of the node that contains the syntax error
    private Throwable cause = null;
}
