/*
 * Renders a Status as a tagged, encodable value. The constructor picks an argument according to
 * the format's last character, and writeTo prints the format's prefix followed by that argument.
 * transform wraps this in brackets and appends the status result, and the tag key is the status
 * code.
 */
package app.net;

import app.buffer.AbstractTransform;
import app.buffer.Appender;

public final class FormattedValue extends AbstractTransform implements Encodable, Tagged 
{
	private final int code;
	public final Object value;
	final String format;
	final Object argument;
	@Override
	public final void writeTo(Appender appender)
	{
		// Example: the text "closed " followed by the EE11 marker prints "closed " and then the
		// status text stored by the constructor. A format ending in none of the three markers is
		// printed whole.
		int i = this.format.length() - 1;
		switch(this.format.charAt(i))
		{
		default:
			appender.appendNullable(this.format);
			break;

		case '\uEE11':
		case '\uEE55':
			appender.appendRange(this.format, 0, i);
			appender.appendObject(this.argument);
			break;

		case '\uEECC':
			appender.appendRange(this.format, 0, i);
			Class type = (Class)this.argument;
			String s = type.getCanonicalName();
			appender.appendNullable(s != null ? s : type.getName());
			break;
		}
	}

	@Override
	public final Appender transform(Appender appender)
	{
		appender.appendChar('[');
		writeTo(appender);
		appender.appendChar(']');
		return appender.appendObject(this.value);
	}

	public FormattedValue(Status status, String format) {
	this.code = status.getCode();
	this.value = status.getResult();
	if(format != null && format.length() != 0)
	{
	    switch(format.charAt(format.length() - 1))
	    {
	    case '\uEE11':
	        this.argument = status.toString();
	        break;

	    case '\uEE55':
	        this.argument = status;
	        break;

	    case '\uEECC':
	        this.argument = status.getClass();
	        break;

	    default:
	        this.argument = null;
	        break;
	    }
	}
	else
	{
	    // A missing or empty format becomes the lone marker with an empty argument, so writeTo
	    // prints an empty prefix followed by an empty string.
	    format = "\uEE11";
	    this.argument = "";
	}
	this.format = format;
    }

    @Override
    public final int getTagKey()
    {
        return code;
    }

    @Override
    public final Object getValue()
    {
        return value;
    }

    @Override
    public final Object getTagValue()
    {
        return this;
    }

}
