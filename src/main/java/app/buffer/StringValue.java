package app.buffer;

/** Value holding a String, which also serves as its label */
public final class StringValue extends FileSource {
    /** The label is the string itself */
    public final String getLabel() {return value;}

    /**
     * getLabel returns this same string, so a null value gives a null label.
     */
    public StringValue(String value) {
        this.value = value;
    }

    public final String value;
}
