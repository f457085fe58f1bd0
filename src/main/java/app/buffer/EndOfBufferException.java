package app.buffer;

/**
 * Parsing has reached the end of the buffer
 */
public final class EndOfBufferException extends ParseException2
{
    public EndOfBufferException(String s)
    {
        super(s);
    }

    /**
     * Fixed message for callers that have no detail to add.
     */
    public EndOfBufferException()
    {
        super("End of buffer");
    }
}
